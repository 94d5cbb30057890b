package app.home2

import androidx.compose.runtime.MutableState
import app.focus.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PollingContinuation(
    private val flagState2: MutableState<Boolean>,
    private val action2: Callback,
) {
	/**
     * Polls up to 40 times at 80 ms intervals, stopping early when [flagState2] becomes true.
     * Each iteration invokes [action2] inside runCatching so that
     * a single failure does not abort the entire retry loop.
     */
    suspend operator fun CoroutineScope.invoke() {
        var attempts = 0
        while (attempts < 40) {
            // The flag is checked before each call, so action2 never runs once it is true.
            if (flagState2.value) break
            runCatching {
                action2.call()
            }
            // The delay follows failed calls too. At most 40 calls run, with about 3.2 s of
            // waiting in total.
            delay(80L)
            attempts++
        }
    }
}
