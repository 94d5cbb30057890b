/*
 * Refreshes the view model's watch-progress sync repository, first waiting for an optional job so
 * the refresh only starts after that job ends.
 */
package app.player2

import app.sync2.WatchProgressSyncRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

private suspend fun CoroutineScope.createLambda(viewModel: PlayerViewModel, job: Job?) {
    if (job != null) {
        // Failures while waiting for the job are ignored.
        runCatching { job.join() }
    }
    val repository: WatchProgressSyncRepository = viewModel.watchProgressSync
    repository.refresh()
}
