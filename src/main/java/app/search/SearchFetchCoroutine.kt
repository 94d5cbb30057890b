/*
 * Debounces one search query by 300 ms, then fetches results for the current tab and publishes
 * them into the owning view model's state flow. It reads the tab, cached playlist id and radio
 * group set from the owner only after the delay, so changes made during the wait are used. Results
 * come back through the owner's buildResult and searchNowPlaying helpers, and the final list is
 * written to uiState with isSearching cleared.
 */
package app.search

import app.check.ResultComparator
import app.model.StreamInfo
import kotlinx.coroutines.delay

/**
 * Runs the channel/film/series lookups behind a [SearchViewModel] query after a 300 ms delay,
 * marks the state as searching and writes the filtered result list back to
 * [SearchViewModel.uiState].
 */
internal class SearchFetchCoroutine(
    private val owner: SearchViewModel,
    private val query: String,
) {

    suspend fun run() {
        // delay is cancellable, so when performSearch cancels the job within these 300 ms, no
        // repository call or state change happens.
        delay(300)
        owner.uiState.value = owner.uiState.value.copy(isSearching = true)
        // A cached playlist id, when present, replaces the view model's own id, and useCached is
        // true only in that case.
        val cachedPlaylist = owner.uiState.value.cachedPlaylistId ?: owner.playlistId
        val useCached = owner.uiState.value.cachedPlaylistId != null

        // Channels whose group is in selectedGroups count as radio.
        fun channelItems(channels: List<StreamInfo>, isRadio: Boolean): List<SearchResult> =
            channels.filter { (it.groupId in owner.selectedGroups) == isRadio }
                .map { owner.buildResult(it.id, it.playlistId, it.name, it.logo, it.groupId) }

        // The tab is read after the delay, so switching tabs while waiting changes which branch
        // runs.
        val results = when (owner.uiState.value.tab) {
            SearchTab.ALL -> {
                // One channel query is split twice, once into non-radio and once into radio items,
                // so each channel appears in exactly one of the two groups.
                val channels = owner.playlistRepository.searchChannels(cachedPlaylist, query, useCached = useCached)
                // Every item's category is overwritten with a star code, so these results never
                // fall back to a group name or "Other".
                channelItems(channels, false).map { it.copy(category = "*all_channels*") } +
                    channelItems(channels, true).map { it.copy(category = "*all_radio*") } +
                    owner.playlistRepository.searchFilms(cachedPlaylist, query, useCached = useCached)
                        .map { owner.buildResult(it.id, it.playlistId, it.name, it.poster, it.groupId).copy(category = "*all_films*") } +
                    owner.playlistRepository.searchSeries(cachedPlaylist, query, useCached = useCached)
                        .map { owner.buildResult(it.id, it.playlistId, it.name, it.poster, it.groupId).copy(category = "*all_series*") }
            }
            SearchTab.CHANNELS ->
                channelItems(owner.playlistRepository.searchChannels(cachedPlaylist, query, useCached = useCached), false)
            SearchTab.RADIO ->
                channelItems(owner.playlistRepository.searchChannels(cachedPlaylist, query, useCached = useCached), true)
            SearchTab.FILMS ->
                owner.playlistRepository.searchFilms(cachedPlaylist, query, useCached = useCached)
                    .map { owner.buildResult(it.id, it.playlistId, it.name, it.poster, it.groupId) }
            SearchTab.SERIES ->
                owner.playlistRepository.searchSeries(cachedPlaylist, query, useCached = useCached)
                    .map { owner.buildResult(it.id, it.playlistId, it.name, it.poster, it.groupId) }
            // On-now results come from programme guide matches rather than channel names; see
            // searchNowPlaying.
            SearchTab.ON_NOW -> owner.searchNowPlaying(query, cachedPlaylist, useCached)
            SearchTab.TMDB -> {
                val all = (
                    owner.channelRepository.search(query, 30, false) +
                    owner.channelRepository.search(query, 30, true)
                ).sortedWith(ResultComparator(10))
                // Titles gain the year in brackets when one exists: "Alien" with year 1979 becomes
                // "Alien (1979)", and a null year leaves "Alien". These results always carry the
                // view model's own playlistId, not the cached one.
                all.map { item ->
                    SearchResult(
                        id         = item.id.toString(),
                        playlistId = owner.playlistId,
                        title      = listOfNotNull(item.title, item.year?.let { "($it)" }).joinToString(" "),
                        imageUrl   = item.posterPath,
                        category   = if (item.isSeries) "*online_series*" else "*online_films*",
                        tmdbId     = item.id,
                        isSeries   = item.isSeries,
                    )
                }
            }
        }
        // Results whose title has no letter or digit are dropped, so a title such as "---" never
        // reaches the list.
        owner.uiState.value = owner.uiState.value.copy(
            isSearching = false,
            results = results.filter { it.title.any { ch -> ch.isLetterOrDigit() } })
    }
}
