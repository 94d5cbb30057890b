/*
 * Waits 80 ms, then calls b() on the held runnable and swallows any exception it throws.
 */
package app.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedRunnable(
    private val runnable: c0.p_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(80L)

        runCatching {
            runnable.b()
        }
    }
}
