/*
 * Fills a lazy horizontal row with either season boxes (kind 0) or episode cards for the selected
 * season (any other kind), reading everything from one UI state snapshot. Clicks report a string
 * through the shared callback: the season number as text for seasons, the episode id for episodes.
 * Adjacent items are separated by a 10 dp spacer.
 */
package app.series

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class EpisodeRowContent(
    private val state: SeriesDetailUiState,
    private val onItemClick: (String) -> Unit,
    private val kind: Int
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        if (kind == 0) {
            val items = state.seasons
            // Season numbers are the item keys, so the seasons list is expected to hold each
            // season number once.
            scope.items(items.size, key = { items[it].seasonNumber }) { i ->
                val item = items[i]
                val isSelected = item.seasonNumber == state.selectedSeason
                // A season counts as watched when every episode is watched individually or the
                // whole season is marked fully watched. An empty season is never shown as watched,
                // because all() on an empty list would be true.
                val isWatched = item.episodes.isNotEmpty() && item.episodes.all { ep ->
                    ep.episodeId in state.watchedEpisodeIds || state.fullyWatchedSeasons.contains(item.seasonNumber)
                }
                SeasonBox(seasonNumber = item.seasonNumber, isSelected = isSelected, isWatched = isWatched, onClick = { onItemClick(item.seasonNumber.toString()) })
                // The spacer goes after every item except the last, so three items get two gaps.
                if (i < items.lastIndex) Spacer(modifier = Modifier.width(10.dp))
            }
            return
        }
        val episodes = state.episodesForSelectedSeason()
        // Placeholder cards while the selected season's episodes are still loading
        if (state.episodesLoading && episodes.isEmpty()) {
            // Once any episodes exist, placeholders are no longer emitted, even while loading
            // continues.
            scope.items(loadingPlaceholders.size) { i -> EpisodeRowSkeletonCard(compact = true) }
        }
        scope.items(episodes.size, key = { episodes[it].episodeId }) { i ->
            val episode = episodes[i]
            val hasProgress = episode.episodeId in state.watchedEpisodeIds || state.fullyWatchedSeasons.contains(episode.seasonNumber)
            // Null when the episode has no recorded fraction.
            val progressFraction = state.episodeWatchFractions[episode.episodeId]
            EpisodeRowCard(episode = episode, isWatched = hasProgress, compact = true, progressFraction = progressFraction, onClick = { onItemClick(episode.episodeId) })
            if (i < episodes.lastIndex) Spacer(modifier = Modifier.width(10.dp))
        }
    }
}
