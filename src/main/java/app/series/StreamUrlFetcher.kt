package app.series

/**
 * Asks the catalog for the current artwork of this series.
 *
 * Returns null on any failure.
 */
class StreamUrlFetcher(
    private val viewModel: SeriesViewModel,
    private val streamId: Int,
) {
    /**
     * runCatching catches every Throwable, cancellation included, and returns null.
     */
    suspend fun fetch(): String? =
        runCatching { viewModel.tmdbRepository.fetchImages(streamId, true) }
            .getOrNull()
}
