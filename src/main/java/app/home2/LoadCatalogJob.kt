/*
 * Pulls watch progress and runs OmdbRepository on it on IO, then refreshes reminders for the
 * playlist. Separate runCatching blocks keep one failure from skipping the other.
 */
package app.home2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadCatalogJob(private val viewModel: HomeViewModel) {
    suspend fun run() {
        runCatching {
            val omdb = viewModel.watchProgressSyncRepository.pullProgress()
            withContext(Dispatchers.IO) {
                OmdbRepository(omdb, viewModel).run()
            }
        }
        runCatching {
            viewModel.reminderManager.refresh(viewModel.playlistId, false)
        }
    }
}
