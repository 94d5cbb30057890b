package app.series

import app.sync2.OmdbInfo

/**
 * Asks the catalog for the OMDb details of this series.
 *
 * Returns null on any failure.
 */
class SourceFetcher(
    private val viewModel: SeriesViewModel,
    private val trackIndex: Int,
) {
    /**
     * Every exception, cancellation included, yields null instead of propagating.
     */
    suspend fun fetch(): OmdbInfo? =
        runCatching { viewModel.tmdbRepository.fetchOmdbInfo(trackIndex, true) }
            .getOrNull()
}
