package app.series

import kotlinx.coroutines.CompletableDeferred

/**
 * complete has no effect if the target was already completed.
 */
internal suspend fun SeriesViewModel.refreshPlaylists(target: CompletableDeferred<List<Any>>, fallback: List<Any>) {
    // A failure in either call, cancellation included, becomes an empty list.
    val refreshed = try {
        playlistRepository.refreshCategories(playlistId, seriesId)
        playlistRepository.fetchLiveData(playlistId, seriesId)
    } catch (e: Throwable) {
        null
    }.orEmpty()
    // Falls back to the given list when nothing was fetched
    target.complete(if (refreshed.isEmpty()) fallback else refreshed)
}
