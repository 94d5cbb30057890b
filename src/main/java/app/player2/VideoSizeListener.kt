package app.player2

import android.media.MediaPlayer
import kotlin.jvm.internal.Ref

// Records the decoded picture size and aspect ratio once the current player
// reports a non-zero size; the size text is only set while no trouble note is shown.
internal class VideoSizeListener(
    private val engine: PlayerViewModel,
    private val released: Ref.BooleanRef,
) : MediaPlayer.OnVideoSizeChangedListener {
    override fun onVideoSizeChanged(player: MediaPlayer?, width: Int, height: Int) {
        // Callbacks from a replaced or released player are ignored, and a zero size is skipped, so
        // the ratio never divides by zero.
        if (engine.mediaPlayer === player && !released.element && width > 0 && height > 0) {
            // For example, 1920 by 1080 gives "1920x1080" and a ratio of about 1.778.
            engine.uiState.value = engine.uiState.value.copy(
                videoSize = if (engine.uiState.value.troubleNote == null) "${width}x${height}" else null,
                videoAspectRatio = width.toFloat() / height.toFloat(),
            )
        }
    }
}
