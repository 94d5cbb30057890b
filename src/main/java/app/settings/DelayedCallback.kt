/*
 * Waits 80 milliseconds, then runs the callback once, discarding any exception it throws.
 */
package app.settings

import kotlinx.coroutines.delay

internal class DelayedCallback(private val callback: app.focus.Callback) {

    suspend fun run() {
        delay(80)
        runCatching {
            callback.onDelayed()
        }
    }
}
