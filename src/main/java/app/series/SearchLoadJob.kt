/*
 * Resolves a series for a query and loads its seasons into the view model. It fetches one selected
 * item, which PrefetchAll filters when a TMDB id is selected. It then refreshes and fetches the
 * episodes, groups them into sorted seasons and publishes the series to the UI state. Finally it
 * calls loadEpisodes and reloadCopy, in that order.
 */
package app.series

import app.data.PlaylistRepositoryImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun CoroutineScope.SearchLoadJob(viewModel: SeriesViewModel, query: String) {
    val repo = viewModel.playlistRepository as PlaylistRepositoryImpl
    // A thrown error or a null result ends the job without any message.
    val selected = runCatching { repo.fetchEpgData(viewModel.playlistId, query) }.getOrNull() ?: return

    val candidates = listOf(selected).let { base ->
        viewModel.selectedTmdbId?.let { coroutineScope { PrefetchAll(base, viewModel, it) } } ?: base
    }

    // When filtering leaves nothing, a no-match message goes to the search query state and loading
    // never starts.
    if (candidates.isEmpty()) {
        viewModel.searchQueryState.value = viewModel.appContext.getString(R.string.no_correct_match_found)
        return
    }

    viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(isLoading = true)

    // A failed refresh skips the fetch and is treated like an empty result
    val episodes = runCatching {
        repo.refreshCategories(viewModel.playlistId, query)
        repo.fetchLiveData(viewModel.playlistId, query)
    }.getOrDefault(emptyList()) as? List<Episode> ?: emptyList()

    if (episodes.isEmpty()) {
        viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(isLoading = false)
        return
    }

    // For example, episodes in seasons 2, 1, 2 become a season 1 group, then a season 2 group,
    // each ordered by episode number.
    val groupedSeasons = episodes.groupBy { it.seasonNumber }.toSortedMap().map { (seasonNumber, seasonEpisodes) ->
        SeasonGroup(seasonNumber, seasonEpisodes.sortedWith(compareBy { it.episodeNumber }))
    }
    viewModel.seasons = groupedSeasons
    viewModel.seriesTitleState.value = selected.id

    viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
        series = selected,
        seasonsLoaded = true
    )

    viewModel.loadEpisodes(selected, viewModel.selectedTmdbId, false)
    viewModel.reloadCopy()
}
