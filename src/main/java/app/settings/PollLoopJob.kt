package app.settings

import androidx.compose.runtime.MutableState
import app.focus.Callback
import kotlinx.coroutines.delay

/**
 * Invokes [callbackSource] up to 12 times, 32 ms apart, ignoring its failures.
 * Stops early once [countSource] becomes true.
 */
class PollLoopJob(
    private val countSource: MutableState<Boolean>,
    private val callbackSource: Callback,
) {
    suspend fun run() {
        // At most 12 calls with 32 ms delays, about 384 ms in total.
        repeat(12) {
            if (countSource.value) return      // flag set — stop early
            // A failing call is ignored so polling continues.
            runCatching { callbackSource.run() }
            delay(32L)
        }
    }
}
