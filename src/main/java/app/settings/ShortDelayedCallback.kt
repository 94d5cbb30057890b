/*
 * Waits 24 milliseconds, then runs the callback once, discarding any exception it throws.
 */
package app.settings

import kotlinx.coroutines.delay

internal class ShortDelayedCallback(private val callback: app.focus.Callback) {

    suspend fun run() {
        delay(24)
        runCatching {
            callback.onDelayed()
        }
    }
}
