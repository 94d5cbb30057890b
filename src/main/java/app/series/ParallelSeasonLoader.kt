/*
 * Fetches the episode maps for a range of seasons concurrently and pairs each result with its
 * season number.
 */
package app.series

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private suspend fun CoroutineScope.loadSeasonsInParallel(
    viewModel: SeriesViewModel,
    tmdbId: Int,
    seasonsToLoad: IntRange
): List<Pair<Int, Map<Int, Any?>?>> {
    val results = mutableListOf<Pair<Int, Map<Int, Any?>?>>()
    // All requests start before any is awaited, and the results come back in range order.
    val jobs = seasonsToLoad.map { s -> s to async { loadSeasonEpisodes(viewModel, tmdbId, s) } }
    for ((s, j) in jobs) results.add(s to j.await())
    return results
}
