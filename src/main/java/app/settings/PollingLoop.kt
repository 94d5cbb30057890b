/*
 * Calls the tick up to 24 times, 40 ms apart (about 960 ms), ending early once the stop flag is
 * set; tick errors are ignored.
 */
package app.settings

import androidx.compose.runtime.MutableState
import app.focus.Callback
import kotlinx.coroutines.delay

internal class PollingLoop(
    private val isStopped: MutableState<Boolean>,
    private val tick: Callback
) {

    suspend fun run() {
        repeat(24) {
            if (isStopped.value) return
            runCatching {
                tick.onDelayed()
            }
            delay(40)
        }
    }
}
