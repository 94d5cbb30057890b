/*
 * Fetches stats for the view model's current playlist on the IO dispatcher, then copies the result
 * into the UI state back on the calling context.
 */
package app.settings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal class GuideDownloader(private val viewModel: HomeViewModel) {

    suspend fun download() {
        val v = viewModel
        val repo = v.playlistRepository
        val id   = v.playlistId
        val result = withContext(Dispatchers.IO) { repo.fetchStats(id) }
        v.uiState.update { it.copy(stats = result) }
    }
}
