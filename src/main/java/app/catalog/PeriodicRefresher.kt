/*
 * Loops until cancelled, calling refreshAll every five minutes unless the scheduler is paused.
 */
package app.catalog

import kotlinx.coroutines.delay

internal class PeriodicRefresher(
    private val scheduler: RefreshScheduler
) {

    suspend fun run(): Nothing {
        while (true) {
            delay(5 * 60 * 1000L)
            if (!scheduler.isPaused) {
                scheduler.refreshAll()
            }
        }
    }
}
