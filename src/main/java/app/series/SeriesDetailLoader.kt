/*
 * Builds the series detail screen state in stages. If there is no series id, it resolves a TMDB id
 * (from the IMDb id if needed) and delegates to the overload. Otherwise it reads the cached series
 * row and stored episodes, then overlays TMDB details, backdrop and episodes onto the UI state. A
 * background coroutine merges remote episodes into the stored list, and the main path awaits it
 * before working out watched episodes and progress. The channel fetch runs alongside the final
 * episode loading and is joined, so the function returns only once it finishes.
 */
package app.series

import androidx.lifecycle.viewModelScope
import app.catalog.Episode
import app.sync2.findTmdbIdByImdbId
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Series detail: cached seasons immediately, remote season enrichment after. */
internal suspend fun SeriesViewModel.loadDetails() {
    if (seriesId.isBlank() && tmdbId > 0) return loadDetails(tmdbId)
    if (seriesId.isBlank() && !imdbId.isBlank()) {
        // runCatching turns a failed lookup into null, so lookup errors end in the same error
        // state as a missing match.
        val resolved = runCatching { tmdbRepository.findTmdbIdByImdbId(imdbId, true) }.getOrNull()
        if (resolved != null) {
            loadDetails(resolved)
        } else {
            _uiState.value = SeriesDetailUiState(isLoading = false, errorMessage = "Couldn't load details")
        }
        return
    }

    logTiming("coroutine running")
    val series = playlistRepository.loadSeriesRow(playlistId, seriesId)
    logTiming("series row read")
    if (series == null) {
        _uiState.value = SeriesDetailUiState(isLoading = false, errorMessage = "Series not found")
        return
    }

    // A null result is treated as no stored episodes. The sorted map orders seasons ascending, so
    // stored (2,1), (1,3), (1,1) become season 1 [1,3] and season 2 [1].
    val stored = withContext(ioDispatcher) { loadStoredEpisodes() } ?: emptyList()
    logTiming("stored episodes read: ${stored.size}")
    seasons = stored.groupBy { it.seasonNumber }.toSortedMap()
        .map { (seasonNumber, episodes) -> SeasonGroup(seasonNumber, episodes.sortedBy { it.episodeNumber }) }

    // Completed in the background with the full episode list for this series.
    val allEpisodes = CompletableDeferred<List<Episode>>()
    // This starts before the state update and the TMDB lookup so the merge runs alongside them;
    // its result is awaited further down.
    viewModelScope.launch { allEpisodes.complete(mergeRemoteEpisodes(stored)) }

    val currentState = _uiState.value
    // Values already in the state win over the series row; for example, a rating of 0f falls back
    // to series.rating. Year is the first four characters of releaseDate only when it has at least
    // four, so "2019-05-01" gives "2019".
    _uiState.value = currentState.copy(
        isLoading = true,
        series = series,
        title = if (currentState.title.isBlank()) series.name else currentState.title,
        plot = currentState.plot ?: series.plot,
        genre = currentState.genre?.takeUnless { it.isBlank() } ?: series.genre,
        castMembers = currentState.castMembers,
        rating = if (currentState.rating > 0f) currentState.rating else series.rating,
        year = currentState.year ?: series.releaseDate?.takeIf { it.length >= 4 }?.take(4),
        moreLikeThis = emptyList(),
        episodesLoading = true
    )

    val year = series.releaseDate?.takeIf { it.length >= 4 }?.take(4)
    // A positive tmdbId is used as is; otherwise the series is searched by name and year, and a
    // failed search gives null.
    val resolvedTmdbId = tmdbId.takeIf { it > 0 }
        ?: runCatching { tmdbRepository.searchTmdbId(series.name, year, true) }.getOrNull()
    selectedTmdbId = resolvedTmdbId
    logTiming("identified tmdb=$resolvedTmdbId")

    var resolvedImdbId: String? = null
    if (resolvedTmdbId != null) {
        // coroutineScope returns only after any children that fetchTmdbBundle launches have
        // completed.
        val (details, backdropUrl, detailsImdbId) = coroutineScope { fetchTmdbBundle(resolvedTmdbId) }
        if (details != null) {
            val state = _uiState.value
            // A TMDB field replaces the current value only when it is present and not blank or
            // empty.
            _uiState.value = state.copy(
                title = details.name?.takeUnless { it.isBlank() } ?: state.title,
                posterUrl = details.posterUrl ?: state.posterUrl,
                plot = details.overview ?: state.plot,
                genre = details.genres?.takeUnless { it.isBlank() } ?: state.genre,
                castMembers = details.cast?.takeUnless { it.isEmpty() } ?: state.castMembers,
                rating = details.rating ?: state.rating,
                year = details.year ?: state.year
            )
        }
        if (backdropUrl != null) {
            _uiState.value = _uiState.value.copy(backdropUrl = backdropUrl)
        }
        resolvedImdbId = detailsImdbId
        selectedImdbId = detailsImdbId
        refreshLibraryState()
    }
    if (resolvedTmdbId != null) loadEpisodes(series, resolvedTmdbId, true)
    if (seasons.isNotEmpty()) loadEpisodes(series, resolvedTmdbId, false)

    val episodes = allEpisodes.await()
    val groupedSeasons = episodes.groupBy { it.seasonNumber }.toSortedMap()
        .map { (seasonNumber, seasonEpisodes) -> SeasonGroup(seasonNumber, seasonEpisodes.sortedBy { it.episodeNumber }) }
    val normalizedTitle = series.name.normalizeTitle()
    // If reading progress fails, no episode is marked watched.
    val progress = runCatching { watchProgressRepository.getAll() }.getOrDefault(emptyList())
    val watchedKeys = progress.filter { matchesSeries(it, normalizedTitle) }
        .mapNotNull { entity ->
            val season = entity.seasonNumber ?: return@mapNotNull null
            val episode = entity.episodeNumber ?: return@mapNotNull null
            season to episode
        }
        .toSet()
    // Episodes are matched by their (season, episode) pair, not by id, so progress for S1E2 marks
    // every merged episode numbered 1/2.
    val watchedIds = episodes.filter { (it.seasonNumber to it.episodeNumber) in watchedKeys }
        .map { it.id }
        .toSet()
    val progressMap = buildProgressMap(normalizedTitle, episodes, watchedIds)
    seasons = groupedSeasons
    _uiState.value = _uiState.value.copy(
        isLoading = true,
        series = series,
        watchedEpisodeIds = watchedIds,
        episodeProgress = progressMap,
        episodesLoading = true,
        errorMessage = null
    )

    // This is launched so channels load while episodes load, and it is joined at the end.
    val channelsJob = viewModelScope.launch { fetchChannelsSuspend(series, resolvedTmdbId, resolvedImdbId, year) }
    if (resolvedTmdbId == null) {
        loadEpisodes(series, null, false)
    } else {
        fetchSeasonPages(resolvedTmdbId)
        loadEpisodes(series, resolvedTmdbId, false)
        logTiming("list published")
    }
    publishSeasons(series)
    channelsJob.join()
}
