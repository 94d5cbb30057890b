/*
 * Treats the end of a live stream as a failure: it resets the view model's readiness and buffering
 * fields, releases the player and schedules a retry, but only while the shared flag is unset.
 */
package app.player2

import android.media.MediaPlayer
import android.util.Log
import kotlin.jvm.internal.Ref

class PlaybackCompletionListener(
    val viewModel: PlayerViewModel, hasReportedRef: Ref.BooleanRef
) : MediaPlayer.OnCompletionListener {
    val hasReported = hasReportedRef

    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        when {
            // A completion from a player that is no longer the view model's current one is
            // ignored.
            this.viewModel.mediaPlayer !== mediaPlayer -> {}
            // Reports once per flag, for live content only; skipped when auto-play is off or during timeshift.
            !this.hasReported.element && this.viewModel.isAutoPlayEnabled() && this.viewModel.isLiveContent() &&
                !this.viewModel.uiState.value.isTimeshift -> {
                // The flag is set before releasing, so any later completion sharing this flag does
                // nothing.
                this.hasReported.element = true
                this.viewModel.mediaPlayerReady = false
                this.viewModel.fromCache = false
                this.viewModel.bufferStartMs = 0L
                Log.w("PlayerEngine", "Android MediaPlayer ended a live channel")
                this.viewModel.releasePlayer()
                this.viewModel.scheduleRetry(null)
            }
        }
    }
}
