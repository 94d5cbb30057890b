/*
 * Runs one search for the view model and publishes the results. It waits briefly, marks the state
 * as searching, picks the playlist to search and builds a result list for the selected tab. The
 * list comes from the playlist repository, the EPG or the online title search. Results are
 * filtered and written to stateFlow with the searching flag cleared. It reads vm.hiddenCategories
 * and vm.categoryNames, which the view model loads separately. Until hiddenCategories is filled,
 * every channel is treated as live and none as radio.
 */
package app.playlist2

import app.playlist2.PlaylistViewModel.Companion.buildItem
import app.playlist2.PlaylistViewModel.Companion.collectOnNow
import kotlinx.coroutines.delay

internal suspend fun loadContent(vm: PlaylistViewModel, query: String) {
    // updateQuery cancels the previous job before launching a new one, so a query typed within 300
    // ms of the last one cancels this search here, before any state changes.
    delay(300)
    // The error is cleared as the search starts, so an old error is not shown beside new results.
    vm.stateFlow.value = vm.stateFlow.value.copy(isSearching = true, error = null)

    val state = vm.stateFlow.value
    // A scoped playlist overrides the screen's playlist; scoped says whether one is chosen.
    val activePlaylistId = state.scopePlaylistId ?: vm.playlistId
    val scoped = state.scopePlaylistId != null

    val items: List<SearchResultItem> =
        when (state.tab) {
            ItemDefaults.ALL -> {
                // Channels are fetched once here and split in two. Those in hidden categories
                // become radio results, and all the others become live results.
                val channels = searchChannels(vm.playlistRepository, activePlaylistId, query, scoped)
                val live = channels.filter { it.categoryId !in vm.hiddenCategories }
                    .map { buildItem(vm, it.id, it.playlistId, it.name, it.imageUrl, it.categoryId).copy(categoryName = "*all_channels*") }
                val radio = channels.filter { it.categoryId in vm.hiddenCategories }
                    .map { buildItem(vm, it.id, it.playlistId, it.name, it.imageUrl, it.categoryId).copy(categoryName = "*all_radio*") }
                live + radio +
                    searchMovies(vm.playlistRepository, activePlaylistId, query, scoped)
                        .map { buildItem(vm, it.id, it.playlistId, it.name, it.posterUrl, it.categoryId).copy(categoryName = "*all_films*") } +
                    searchSeries(vm.playlistRepository, activePlaylistId, query, scoped)
                        .map { buildItem(vm, it.id, it.playlistId, it.name, it.posterUrl, it.categoryId).copy(categoryName = "*all_series*") }
            }

            ItemDefaults.ALL_CHANNELS -> {
                val channels = searchChannels(vm.playlistRepository, activePlaylistId, query, scoped)
                channels.filter { it.categoryId !in vm.hiddenCategories }
                    .map { buildItem(vm, it.id, it.playlistId, it.name, it.imageUrl, it.categoryId) }
            }

            // Films and series use posterUrl as the image, while channels use imageUrl.
            ItemDefaults.ALL_FILMS ->
                searchMovies(vm.playlistRepository, activePlaylistId, query, scoped)
                    .map { buildItem(vm, it.id, it.playlistId, it.name, it.posterUrl, it.categoryId) }

            ItemDefaults.ALL_SERIES ->
                searchSeries(vm.playlistRepository, activePlaylistId, query, scoped)
                    .map { buildItem(vm, it.id, it.playlistId, it.name, it.posterUrl, it.categoryId) }

            ItemDefaults.ALL_RADIO -> {
                val channels = searchChannels(vm.playlistRepository, activePlaylistId, query, scoped)
                channels.filter { it.categoryId in vm.hiddenCategories }
                    .map { buildItem(vm, it.id, it.playlistId, it.name, it.imageUrl, it.categoryId) }
            }

            // Matches the query against EPG programmes airing from now to a day ahead, not against
            // channel names.
            ItemDefaults.ALL_ON_NOW ->
                collectOnNow(vm, query, activePlaylistId, scoped)

            else -> {
                // Any other tab searches online titles, taking 30 shows and 30 movies. These
                // results take playlistId from the screen's playlist, not the scoped one.
                val shows = vm.contentRepository.searchTmdb(query, 30, false)
                val movies = vm.contentRepository.searchTmdb(query, 30, true)
                (shows + movies)
                    .sortedWith(TitleComparator())
                    .map { item ->
                        SearchResultItem(
                            id = item.tmdbId.toString(),
                            playlistId = vm.playlistId,
                            name = listOfNotNull(item.title, item.year?.let { "($it)" }).joinToString(" "),
                            imageUrl = item.posterUrl,
                            categoryName = if (item.isSeries) "*online_series*" else "*online_films*",
                            tmdbId = item.tmdbId,
                            isSeries = item.isSeries,
                            programmeTitle = null,
                            startMillis = 0L,
                            endMillis = 0L,
                        )
                    }
            }
        }.filter { it.name.any { c -> c.isLetterOrDigit() } }

    // For example, a result named "---" or an empty name has no letter or digit and is dropped by
    // the filter above.
    vm.stateFlow.value = vm.stateFlow.value.copy(isSearching = false, results = items, error = null)
}
