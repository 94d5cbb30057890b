/*
 * Waits 16 milliseconds, then fires the callback once, discarding any exception it throws.
 */
package app.playlist2

import app.focus.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedCompletion(val scope: CoroutineScope, val onComplete: Callback) {

    suspend fun run() {
        delay(16)
        // Failures of the callback are ignored
        runCatching {
            onComplete.trigger()
        }
    }
}
