/*
 * Holds the search screen's state and starts searches. The query lives in stateFlow and uiState
 * exposes it read-only. updateQuery cancels any running search and launches loadContent for a
 * trimmed query of two or more characters. The init block starts two loaders in viewModelScope.
 * The companion helpers turn playlist entries and current EPG programmes into SearchResultItem
 * values, using hiddenCategories and categoryNames.
 */
package app.playlist2

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppPreferences
import app.playlist.PlaylistRepository
import app.sync2.EpgSyncManager
import app.sync2.TmdbRepository
import app.ui.LibraryFailureHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PlaylistViewModel(
    internal val playlistRepository: PlaylistRepository,
    internal val contentRepository: TmdbRepository,
    val appPreferences: AppPreferences,
    internal val epgRepository: EpgSyncManager,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException at construction if "playlistId" is missing from
     * the saved state.
     */
    internal val playlistId: Long = checkNotNull(savedStateHandle["playlistId"])

    /**
     * The running search, kept so that the next updateQuery can cancel it.
     */
    private var loadJob: Job? = null

    /**
     * Internal and mutable so that loadContent in the same package can write results into it.
     */
    @JvmField
    internal val stateFlow = MutableStateFlow(
        SearchUiState("", ItemDefaults.ALL, false, emptyList(), emptyList(), null, null),
    )

    val uiState = stateFlow.asStateFlow()

    /**
     * Ids of categories whose channels count as radio. Channels in any other category count as
     * live.
     */
    internal var hiddenCategories: Set<String> = emptySet()
    /**
     * Maps category ids to display names. buildItem uses "Other" for ids not found here.
     */
    internal var categoryNames: Map<String, String> = emptyMap()

    private val exceptionHandler = LibraryFailureHandler(this)

    init {
        // Loads the hidden (radio) categories and the category names. It runs in viewModelScope, so
        // it stops when the ViewModel is cleared, and its failures go to exceptionHandler.
        viewModelScope.launch(exceptionHandler) { SearchDataLoader(this@PlaylistViewModel).load() }
        // The search scopes: all playlists, then each active one, when there are at least two.
        viewModelScope.launch(exceptionHandler) { ScopeFilterLoader(this@PlaylistViewModel).load() }
    }

    /**
     * Takes no argument and reads the query already stored in stateFlow, so the caller must write
     * the new query there first.
     */
    fun updateQuery() {
        loadJob?.cancel()
        val query = stateFlow.value.query.trim()
        // For example, " a " trims to "a", which has length 1, so the results are cleared and no
        // search runs.
        if (query.length < 2) {
            stateFlow.value = stateFlow.value.copy(isSearching = false, results = emptyList(), error = null)
            return
        }
        loadJob = viewModelScope.launch(exceptionHandler) { loadContent(this@PlaylistViewModel, query) }
    }

    internal companion object {
        internal fun buildItem(
            vm: PlaylistViewModel,
            id: String,
            playlistId: Long,
            name: String,
            imageUrl: String?,
            category: String?,
        ): SearchResultItem {
            // A category starting with "*" is a fixed label and passes through unchanged. For
            // example, id "12" with names {"12" to "News"} gives "News", and a null or unknown id
            // gives "Other".
            val displayName = when {
                category == null -> "Other"
                category.startsWith("*") -> category
                else -> vm.categoryNames[category] ?: "Other"
            }
            return SearchResultItem(
                id = id, playlistId = playlistId, name = name,
                imageUrl = imageUrl, categoryName = displayName,
                tmdbId = null, isSeries = false,
                programmeTitle = null, startMillis = 0, endMillis = 0,
            )
        }

        suspend fun collectOnNow(
            vm: PlaylistViewModel,
            query: String,
            activePlaylistId: Long,
            scoped: Boolean,
        ): List<SearchResultItem> {
            // The search window runs from now to 86,400,000 ms (24 hours) later.
            val nowMillis = System.currentTimeMillis()
            val matching =
                runCatching {
                    vm.epgRepository.searchEpg(query, nowMillis, nowMillis + 86_400_000L)
                }
                    .onFailure { if (it is CancellationException) throw it }
                    .getOrDefault(emptyList())
            if (matching.isEmpty()) return emptyList()

            val seen = HashSet<String>()
            val results = ArrayList<SearchResultItem>()
            for (programme in matching) {
                val channel =
                    runCatching {
                        // A failed lookup or a null channel skips this programme.
                        vm.playlistRepository.lookupChannel(activePlaylistId, programme.channelId, scoped)
                    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
                        ?: continue
                // The key joins playlistId and id. A channel with several matching programmes
                // appears once, with the first programme in matching order.
                if (!seen.add("${channel.playlistId}|${channel.id}")) continue
                results.add(
                    SearchResultItem(
                        id = channel.id,
                        playlistId = channel.playlistId,
                        name = channel.name,
                        imageUrl = channel.imageUrl,
                        categoryName = "*on_now*",
                        tmdbId = null,
                        isSeries = false,
                        programmeTitle = programme.title,
                        startMillis = programme.startTimeMillis,
                        endMillis = programme.endTimeMillis,
                    ),
                )
                // Stop looking up further channels once 20 results are collected
                if (results.size >= 20) break
            }
            // Holds at most 20 distinct channels, in the order of the EPG matches.
            return results
        }
    }
}
