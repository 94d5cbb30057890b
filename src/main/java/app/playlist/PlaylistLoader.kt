/*
 * Loads one page of channel search results, choosing among four channel-store queries by whether a
 * source id is given and whether the view model's search text is empty. A failing store query
 * counts as no results. Only when the store finds nothing and no source is set does it search the
 * EPG repository on the IO dispatcher, wrapping each hit into a SearchResult; a failure there also
 * yields an empty list.
 */
package app.playlist

import app.data.query.SearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlaylistLoader(
    private val query: String?,
    private val viewModel: LiveTvViewModel,
    private val limit: Int
) {
    suspend fun load(): List<SearchResult> {
        val vmQuery = viewModel.query
        val dbResults = runCatching {
            when {
                query != null && vmQuery.isEmpty() -> viewModel.channelStore.getChannelsPageBySource(query, limit)
                query != null -> viewModel.channelStore.searchChannelsPageBySource(query, vmQuery, limit)
                vmQuery.isEmpty() -> viewModel.channelStore.getChannelsPage(limit)
                else -> viewModel.channelStore.searchChannelsPage(vmQuery, limit)
            }
        }.getOrDefault(emptyList())
        if (dbResults.isNotEmpty()) return dbResults
        // A source-filtered search never falls back to the EPG search.
        if (query != null) return emptyList()
        return runCatching { withContext(Dispatchers.IO) { fallbackChannelSearch(viewModel.epgRepository, vmQuery, limit) } }.getOrDefault(emptyList())
            .map { result -> SearchResult(result, result, null, null, true) }
    }
}
