/*
 * Waits 80 ms, then runs the callback once and discards any exception it throws.
 */
package app.onboarding

import app.focus.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedAction(private val action: Callback) {
    suspend fun run(scope: CoroutineScope) {
        delay(80L)
        runCatching(action::run)
    }
}
