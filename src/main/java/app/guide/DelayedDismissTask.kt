/*
 * Invokes the callback after an 80 ms pause and ignores any exception it throws.
 */
package app.guide

import app.focus.Callback
import kotlinx.coroutines.delay

private suspend fun Callback.delayedDismissTask() {
    delay(80L)
    runCatching { run() }
}
