package app.player2

/**
 * Deferred call that hands the picture size mpv reported to the engine's size callback.
 */
class VideoSizeTask(val engine: MpvEngine, val width: Int, val height: Int) : () -> Unit {
    override fun invoke() {
        engine.onVideoSize?.invoke(width, height)
    }
}
