/*
 * Suspends the calling coroutine for 40 milliseconds on each invoke, then returns.
 */
package app.ui

import kotlinx.coroutines.delay

class DelayedAction : suspend () -> Unit {
    override suspend fun invoke() {
        delay(40L)
    }
}
