/*
 * Holds the search screen state in a MutableStateFlow, exposed read-only as uiStateFlow, and
 * starts searches for it. Two collectors started at construction keep the radio group set and the
 * category-code-to-name map current, and each update reruns the search when the ALL tab has a
 * non-blank query. performSearch cancels any running search and launches a SearchFetchCoroutine,
 * which calls back into buildResult and searchNowPlaying and writes its results into uiState.
 */
package app.search

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.ChannelStore
import app.catalog.EpgSyncManager
import app.playlist.PlaylistRepository
import app.prefs.AppPreferences
import com.brivetor.app.patch.SearchIntegration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SearchViewModel(
    val playlistRepository: PlaylistRepository,
    val channelRepository: ChannelStore,
    private val appPreferences: AppPreferences,
    private val epgRepository: EpgSyncManager,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The saved state must contain playlistId; if it does not, checkNotNull throws while the view
     * model is being constructed.
     */
    val playlistId: Long = checkNotNull(savedStateHandle.get<Long>("playlistId"))
    private var searchJob: Job? = null // cancelled whenever a new search starts

    /** Group ids whose channels count as radio. */
    var selectedGroups: Set<String> = emptySet()

    /** Category code → its name. */
    private var groupNames: Map<String, String> = emptyMap()

    /**
     * The state starts on the ALL tab with no cached playlist id, so searches use playlistId until
     * a cached id is set.
     */
    val uiState = MutableStateFlow(SearchUiState("", SearchTab.ALL, false, emptyList(), emptyList(), null))
    val uiStateFlow: StateFlow<SearchUiState> = uiState.asStateFlow()

    init {
        viewModelScope.launch {
            appPreferences.selectedGroupsFlow.collect { groups ->
                selectedGroups = groups
                // A changed radio group set alters how ALL splits channels from radio, so the
                // search reruns only in that case and only when there is a query.
                if (uiState.value.tab == SearchTab.ALL && uiState.value.query.isNotBlank()) {
                    performSearch()
                }
            }
        }

        viewModelScope.launch {
            playlistRepository.getCategoryGroups(playlistId).collect { groups ->
                groupNames = groups.associate { it.id to it.name }
                if (uiState.value.tab == SearchTab.ALL && uiState.value.query.isNotBlank()) {
                    performSearch()
                }
            }
        }
    }

    /** Builds a result, resolving a stored category code to its name; codes starting with `*` are kept, missing ones become "Other". */
    fun buildResult(
        id: String, playlistId: Long, title: String, imageUrl: String?, category: String?
    ) = SearchResult(
        id         = id, playlistId = playlistId, title      = title, imageUrl   = imageUrl,
        category   = category?.let { raw -> if (raw.startsWith("*")) raw else groupNames[raw] } ?: "Other"
    )

    /**
     * Searches programmes airing within the next 24 hours and maps them to their channels,
     * labelled `*on_now*`, at most 20 distinct channels.
     */
    suspend fun searchNowPlaying(
        query: String, cachedPlaylist: Long, useCached: Boolean
    ): List<SearchResult> {
        val now = System.currentTimeMillis()
        // A failed guide search is treated the same as no matches.
        val channelIds = runCatching {
            // The window runs from now until 24 hours later, since 86,400,000 ms is one day.
            epgRepository.searchPrograms(query, now, now + 86_400_000L)
        }.onFailure { if (it is CancellationException) throw it }.getOrElse { emptyList() }
        if (channelIds.isEmpty()) return emptyList()
        val seenIds = mutableSetOf<String>()
        return buildList {
            for (ch in channelIds) {
                // When a channel lookup throws or returns null, that programme is skipped and the
                // loop continues.
                val item = runCatching {
                    playlistRepository.findChannel(cachedPlaylist, ch.channelId, useCached)
                }.onFailure { if (it is CancellationException) throw it }.getOrNull() ?: continue
                // Keying on playlist and channel id shows a channel only once: if two matching
                // programmes are on channel 5 of playlist 1, only the first programme's title and
                // times are kept.
                val key = "${item.playlistId}|${item.id}"
                if (key in seenIds) continue
                seenIds += key
                add(SearchResult(item.id, item.playlistId, item.name, item.logo, "*on_now*",
                    description = ch.title, startTime = ch.start, endTime = ch.stop))
                // The size check comes after add, so the list stops at exactly 20 entries.
                if (size >= 20) break
            }
        }
    }

    fun performSearch() {
        // When SearchIntegration.submit returns true, no local search runs and the current job is
        // not cancelled.
        if (SearchIntegration.submit(this)) return
        // Cancelling first means that during rapid typing only the last call gets through its 300
        // ms delay.
        searchJob?.cancel()
        val query = uiState.value.query.trim()
        // The length is checked after trimming, so " a " counts as one character; the results are
        // cleared and any searching flag is reset.
        if (query.length < 2) {
            uiState.value = uiState.value.copy(results = emptyList(), isSearching = false)
            return
        }

        searchJob = viewModelScope.launch {
            SearchFetchCoroutine(this@SearchViewModel, query).run()
        }
    }

}
