package app.series

import app.sync2.OmdbInfo

/**
 * Looks the show up by its title.
 */
class ItemLoader(
    private val viewModel: SeriesViewModel,
    private val query: String,
) {
    suspend fun load(): OmdbInfo? {
        // Not wrapped in runCatching, so failures reach the caller.
        return viewModel.omdbRepository.searchByTitle(query)
    }
}
