/*
 * Fetches another page of channels on the IO dispatcher, sized to the current pending list, and
 * appends any results to it.
 */
package app.playlist

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlaylistRefresher(private val viewModel: LiveTvViewModel) {
    suspend fun refresh() {
        val loadSize = viewModel.pendingChannels.value.size
        val sourceId = viewModel.searchSource
        val filteredMore = withContext(Dispatchers.IO) {
            PlaylistLoader(sourceId, viewModel, loadSize).load()
        }
        // Fewer than 150 results marks the list exhausted, even when some are still appended; 149
        // results stop further paging.
        if (filteredMore.size < 150) viewModel.isExhausted = true
        if (filteredMore.isNotEmpty()) viewModel.pendingChannels.value = viewModel.pendingChannels.value + filteredMore
        // Cleared after the append, so callers see loading end only once the new rows are in
        // place.
        viewModel.isLoadingMore = false
    }
}
