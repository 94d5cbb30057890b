/*
 * Collects viewModel.recordings.source.observe() into an UpcomingCollector built with 1 and the
 * view model, suspending while collection runs.
 */
package app.ui

import app.flow.UpcomingCollector
import kotlinx.coroutines.CoroutineScope

class SourceCollector(@JvmField val viewModel: ReminderViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.recordings.source.observe().collect(UpcomingCollector(1, viewModel))
    }
}
