/*
 * Receives MediaPlayer info callbacks and writes them into state shared through PlayerViewModel:
 * the rendering flag, the buffering start time and the bufferStarted field of uiState. Events from
 * any player other than engine.mediaPlayer, or arriving once the shared released flag is set,
 * change nothing.
 */
package app.player2

import android.media.MediaPlayer
import android.os.SystemClock
import kotlin.jvm.internal.Ref

// Tracks rendering start and buffering start/end reported by the current player.
internal class MediaInfoListener(
    private val engine: PlayerViewModel,
    private val released: Ref.BooleanRef,
) : MediaPlayer.OnInfoListener {
    override fun onInfo(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (engine.mediaPlayer === player && !released.element) {
            when (what) {
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    engine.videoRenderingStarted = true
                }

                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    engine.bufferingStartedMs = SystemClock.elapsedRealtime()
                    engine.uiState.value = engine.uiState.value.copy(bufferStarted = true)
                }

                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    // Zero marks that no buffering is in progress; the start uses elapsedRealtime,
                    // which keeps counting during deep sleep.
                    engine.bufferingStartedMs = 0L
                    engine.uiState.value = engine.uiState.value.copy(bufferStarted = false)
                }
            }
        }
        // Returning false tells MediaPlayer the event was not handled here.
        return false
    }
}
