/*
 * Starts playback for a PlayerViewModel: it stops if prepare() returns false, and otherwise calls
 * the one start, wait or failure method that matches the playback mode.
 */
package app.player2

class PlaybackStateJob(private val owner: PlayerViewModel) {
    suspend fun run() {
        if (!owner.prepare()) return

        when (owner.playbackMode) {
            PlaybackMode.FALLBACK -> owner.startFallback()
            PlaybackMode.EXOPLAYER -> owner.startExoPlayer()
            PlaybackMode.MPV -> owner.startMpv()
            PlaybackMode.AWAITING_PREWARM -> owner.awaitPrewarm()
            PlaybackMode.FAILED -> owner.showFailure()
        }
    }
}
