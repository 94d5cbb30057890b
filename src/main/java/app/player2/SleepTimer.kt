/*
 * Every given number of minutes, pauses the view model's playback if it is playing, looping until
 * the calling coroutine is cancelled.
 */
package app.player2

import kotlinx.coroutines.delay

suspend fun SleepTimer(minutes: Int, viewModel: PlayerViewModel) {
    val intervalMillis: Long = minutes.toLong() * 60_000L
    while (true) {
        delay(intervalMillis)
        if (viewModel.uiState.value.isPlaying) {
            viewModel.setPlaying(false)
        }
    }
}
