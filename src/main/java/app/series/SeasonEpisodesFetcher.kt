package app.series

import app.sync2.TmdbEnrichment

/**
 * Loads the details for the given id from the catalog repository, or null if the call fails.
 */
class SeasonEpisodesFetcher(private val viewModel: SeriesViewModel, private val seriesId: Int) {
    /**
     * Any exception thrown by the repository call becomes null instead of propagating.
     */
    suspend fun fetch(): TmdbEnrichment? = runCatching {
        viewModel.tmdbRepository.fetchMovieDetails(seriesId, true)
    }.getOrNull()
}
