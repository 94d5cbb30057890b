/*
 * Searches at most maxConcurrency series versions concurrently for the episode matching the
 * target's season and episode numbers. It returns one MediaItem2 or null per version, in input
 * order.
 */
package app.series

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withTimeoutOrNull

suspend fun CoroutineScope.PagedItemsLoader(
    items: List<SeriesVersion>,
    viewModel: SeriesViewModel,
    targetItem: Episode
): List<MediaItem2?> = items.take(viewModel.maxConcurrency).map { version ->
    async {
        val episodes = runCatching {
            // A fetch that throws or exceeds positionThresholdMs counts as no episodes, so that
            // version yields null.
            withTimeoutOrNull(viewModel.positionThresholdMs) { fetchMatching(viewModel, version) }
        }.getOrNull() ?: emptyList()

        // Matches with a blank stream URL are skipped.
        episodes.firstOrNull { episode ->
            episode.seasonNumber == targetItem.seasonNumber && episode.episodeNumber == targetItem.episodeNumber && episode.streamUrl.isNotBlank()
        }?.let { match -> MediaItem2(match.id, version.label, version.playlistId) }
    }
}.awaitAll()
