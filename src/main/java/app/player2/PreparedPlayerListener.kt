/*
 * Handles the prepared callback of an Android MediaPlayer. It ignores stale or released players,
 * resets error and retry bookkeeping, publishes the duration to the UI state, and starts playback
 * when wanted. Start failures go to the view model's error handler.
 */
package app.player2

import android.media.MediaPlayer
import kotlin.jvm.internal.Ref

/** Publishes the duration once the Android media player is prepared and starts it if playback is wanted. */
internal class PreparedPlayerListener(
    val viewModel: PlayerViewModel,
    val mediaPlayer: MediaPlayer,
    val released: Ref.BooleanRef,
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        // This identity check drops callbacks from a player that has since been replaced.
        if (viewModel.androidPlayer !== player) return
        if (released.element) return
        viewModel.androidPlayerPrepared = true
        viewModel.androidPlayerStalledMs = 0L
        viewModel.androidPlayerError = null
        viewModel.androidPlayerRetries = 0
        val current = viewModel._uiState.value
        // A failing duration query yields 0, and negative durations are clamped to 0 when stored.
        val durationMs = runCatching { player.duration.toLong() }.getOrDefault(0L)
        viewModel._uiState.value = current.copy(
            isLoading = false,
            isBuffering = false,
            error = null,
            durationMs = durationMs.coerceAtLeast(0L),
            errorDetail = null,
        )
        if (viewModel.playWhenReady) {
            runCatching { player.start() }.exceptionOrNull()?.let { error ->
                viewModel.onAndroidPlayerError(
                    mediaPlayer,
                    released,
                    "ANDROID_MEDIA_PLAYER_START_FAILED",
                    error.javaClass.simpleName,
                    2131624503,
                )
            }
        }
    }
}
