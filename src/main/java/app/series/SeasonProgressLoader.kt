/*
 * Marks which of the loaded episodes are watched and attaches their partial-watch fractions to the
 * UI state. Watched entries for the series are matched to episodes by season and episode number,
 * not by id. The UI state is updated once, with both results together.
 */
package app.series

import app.catalog.Series
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.loadSeasonProgress(
    viewModel: SeriesViewModel,
    series: Series
) {
    val seasons = viewModel.uiStateFlow.value.seasons
    val allEpisodes = seasons.flatMap { it.episodes }
    // With no episodes loaded, nothing is fetched and the state is left as it was.
    if (allEpisodes.isEmpty()) return
    val seriesId = ChannelCodec.encode(series.seriesId)
    val watchedEntries = runCatching { viewModel.watchProgressRepository.getWatchedEntries() }.getOrDefault(emptyList())
    val seriesWatched = watchedEntries.filter { viewModel.matchesSeries(it, seriesId) }
    // Entries missing either number are dropped, so they can never mark an episode as watched.
    val watchedPairs = seriesWatched.mapNotNull { e ->
        val s = e.seasonNumber ?: return@mapNotNull null
        val ep = e.episodeNumber ?: return@mapNotNull null
        s to ep
    }.toSet()
    val watchedEpisodes = allEpisodes.filter { (it.seasonNumber to it.episodeNumber) in watchedPairs }
    val watchedIds = watchedEpisodes.map { it.episodeId }.toSet()
    val watchFractions = viewModel.loadWatchProgressFractions(seriesId, allEpisodes, watchedIds)
    viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
        watchedEpisodeIds = watchedIds,
        episodeWatchFractions = watchFractions
    )
}
