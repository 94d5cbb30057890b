/*
 * Runs worker.task.b() repeatedly as a suspending job and stops early once the stopped holder
 * reads true.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class RepeatRefreshJob(
    private val stopped: M.b0_2<Any?>,
    private val worker: RefreshWorker
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Up to 16 attempts, 32 ms apart, until the flag is set
        for (attempt in 0 until 16) {
            if (stopped.value as Boolean) {
                return
            }
            // runCatching discards any throw, so a failed call still waits and tries again.
            runCatching { worker.task.b() }
            delay(32L)
        }
    }
}
