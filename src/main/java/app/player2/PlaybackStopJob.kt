/*
 * After waiting 45 seconds, acts only if pauseStartedAt is still set.
 */
package app.player2

import kotlinx.coroutines.delay

internal suspend fun PlaybackStopJob(viewModel: PlayerViewModel) {
    delay(45_000)
    if (viewModel.pauseStartedAt != null) {
        // With mpv no player call is made; only stoppedWhilePaused is set.
        if (!viewModel.usesMpv) {
            if (viewModel.currentPlayer() != null) {
                viewModel.currentPlayer()?.stop()
            } else {
                runCatching {
                    viewModel.mediaPlayer?.pause()
                }
            }
        }
        viewModel.uiState.value = viewModel.uiState.value.copy(stoppedWhilePaused = true)
    }
}
