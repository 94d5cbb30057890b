package app.series

import app.sync2.OmdbInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Reads a show's OMDb details and its artwork concurrently and returns both.
 */
class ParallelLoader(
    private val viewModel: SeriesViewModel,
    private val position: Int,
) {
    suspend fun load(scope: CoroutineScope): Pair<OmdbInfo?, String?> {
        // Both reads start before either is awaited, so the wait is the slower one; failures
        // arrive as nulls.
        val details = scope.async { SourceFetcher(viewModel, position).fetch() }
        val artwork = scope.async { StreamUrlFetcher(viewModel, position).fetch() }
        val info = details.await()
        val background = artwork.await()
        return Pair(info, background)
    }
}
