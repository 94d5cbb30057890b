/*
 * Drives the catch-up screen for one playlist by merging the repository's catch-up channels and
 * live categories into a state flow, building the group list shown beside the channels, and
 * loading past programmes for the selected channel. Each emission of the combined flow stores the
 * channel list in the state first, then rebuilds the group items, which read that state back.
 * Selecting a channel hands the work to loadChannelCatchup, which reads epgRepository, loadArchive
 * and _uiState, so those are internal. Fetched panel archives are cached per playlist and channel
 * for the life of the view model.
 */
package app.catchup

import android.content.Context
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.Category
import app.catalog.Channel
import app.catalog.EpgProgram
import app.catalog.XtreamPlaylist
import app.core.AppPreferences
import app.catalog.ContentType
import app.playlist.PlaylistRepository
import app.sync2.EpgRepository
import com.brivetor.app.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CatchupViewModel(
    private val playlistRepository: PlaylistRepository,
    internal val epgRepository: EpgRepository,
    private val appPreferences: AppPreferences,
    private val context: Context,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * The navigation arguments must supply this value; checkNotNull throws IllegalStateException
     * when the "playlistId" entry is missing.
     */
    val playlistId: Long = checkNotNull(savedStateHandle.get<Long>("playlistId"))
    /**
     * Internal so the loader in this module can write programmes into it; it stays in the loading
     * state until the first combined emission arrives.
     */
    internal val _uiState = MutableStateFlow(CatchupUiState(isLoading = true))
    val uiState: StateFlow<CatchupUiState> = _uiState.asStateFlow()
    /**
     * Pairs of playlist id and display name; with fewer than two entries, buildItems produces a
     * flat list instead of per-playlist headers.
     */
    private var playlists: List<Pair<Long, String>> = emptyList()
    private var selectedGroups: List<Category> = emptyList()
    private var allExpanded: Boolean = false
    /**
     * Playlist ids whose header is open; buildItems emits children only under these.
     */
    private val expandedGroups = mutableSetOf<Long>()
    /**
     * Keyed "playlistId:channelId", for example "4:123", so the same channel id in two playlists
     * never shares an entry.
     */
    private val archiveCache = mutableMapOf<String, List<EpgProgram>>()
    /**
     * The running programme load, which is cancelled when another channel is selected.
     */
    private var channelLoadJob: Job? = null

    init {
        viewModelScope.launch {
            // combine waits until both repository flows have emitted once, then re-emits whenever
            // either one changes; the third input is a single constant false.
            combine(
                playlistRepository.collectCatchupChannels(playlistId),
                playlistRepository.observeCategories(playlistId, ContentType.LIVE, false),
                flowOf(false),
            ) { channelList, group, all ->
                Triple(channelList, group, all)
            }.collect { (channelList, group, all) ->
                selectedGroups = group
                allExpanded = all
                // The channels must be in the state before buildItems runs, because buildItems
                // reads them from _uiState rather than from the collected value.
                _uiState.update { it.copy(allChannels = channelList, isLoading = false) }
                buildItems()
            }
        }
    }

    fun selectChannel(channelId: String) {
        // Picking the channel that is already selected does nothing, so its loaded programmes are
        // kept.
        if (_uiState.value.selectedChannelId == channelId) {
            return
        }
        // An id that is not in allChannels is ignored and the state is left untouched.
        val channel = _uiState.value.allChannels.firstOrNull { it.id == channelId } ?: return
        // The programmes are cleared and the loading flag is set before the load starts, so the
        // previous channel's list never shows under the new selection.
        _uiState.update { it.copy(selectedChannelId = channelId, programs = emptyList(), programsLoading = true) }
        // Cancelling stops the earlier load; the loader also checks the selected id before it
        // writes, which covers a result that lands anyway.
        channelLoadJob?.cancel()
        channelLoadJob =
            viewModelScope.launch {
                loadChannelCatchup(channel, this@CatchupViewModel, channelId)
            }
    }

    internal suspend fun loadArchive(channel: Channel): List<EpgProgram> {
        val key = "${channel.playlistId}:${channel.id}"
        archiveCache[key]?.let { return it }
        // A failure to read the playlist becomes null, and the method then returns an empty list.
        val playlist = runCatching { playlistRepository.getPlaylist(channel.playlistId) }.getOrNull()
        // Only Xtream playlists are queried; this empty result is not cached, so later calls try
        // again.
        if (playlist !is XtreamPlaylist) return emptyList()
        val archive = epgRepository.fetchShortEpg(playlist, channel.id)
        Log.i("Catchup", "panel archive for ${channel.id}: ${archive.size} programmes")
        // An empty archive from the server is cached as well, so it is not requested again.
        archiveCache[key] = archive
        return archive
    }

    private fun buildItems() {
        val channels = _uiState.value.allChannels
        // Counts channels per (playlist id, category id) pair; for example, two channels in
        // category 10 and one in category 11 give {(p,10)=2, (p,11)=1}.
        val countPerName = channels.groupingBy { it.playlistId to it.categoryId }.eachCount()
        val allLabel = context.getString(R.string.all)
        val items = mutableListOf<CatchupItem>()
        // Flat layout: an "All" row with every channel comes first, then each category that has
        // channels; a category with no count, such as 12 in the example above, is dropped.
        if (playlists.size < 2) {
            items +=
                CatchupItem(id = null, playlistId = 0L, categoryName = allLabel, count = channels.size)
            selectedGroups.forEach { group ->
                val count = countPerName[group.playlistId to group.id] ?: return@forEach
                items += CatchupItem(id = group.id, playlistId = group.playlistId, categoryName = group.name, count = count)
            }
        } else {
            // Multi-playlist layout: a collapsible header covers everything, then each playlist
            // gets its own header with its categories as children.
            items +=
                CatchupItem(
                    id = null,
                    playlistId = 0L,
                    categoryName = context.getString(R.string.group_all),
                    count = channels.size,
                    isHeader = true,
                    isExpanded = allExpanded,
                    key = "header-all",
                )
            if (allExpanded) {
                items +=
                    CatchupItem(
                        id = null,
                        playlistId = 0L,
                        categoryName = allLabel,
                        count = channels.size,
                        isChild = true,
                    )
            }
            // Playlists with no channels get no header; an open header is followed by an "All"
            // child and its non-empty categories.
            playlists.forEach { (groupPlaylistId, playlistName) ->
                val channelCount = channels.count { it.playlistId == groupPlaylistId }
                if (channelCount == 0) return@forEach
                val isExpanded = groupPlaylistId in expandedGroups
                items +=
                    CatchupItem(
                        id = null,
                        playlistId = groupPlaylistId,
                        categoryName = playlistName,
                        count = channelCount,
                        isHeader = true,
                        isExpanded = isExpanded,
                        key = "header-$groupPlaylistId",
                    )
                if (isExpanded) {
                    items +=
                        CatchupItem(
                            id = null,
                            playlistId = groupPlaylistId,
                            categoryName = allLabel,
                            count = channelCount,
                            isChild = true,
                        )
                    selectedGroups.filter { it.playlistId == groupPlaylistId }.forEach { group ->
                        val countPerIndex = countPerName[groupPlaylistId to group.id] ?: return@forEach
                        items +=
                            CatchupItem(
                                id = group.id,
                                playlistId = groupPlaylistId,
                                categoryName = group.name,
                                count = countPerIndex,
                                isChild = true,
                            )
                    }
                }
            }
        }
        // Replaces the whole group list in one update.
        _uiState.update { it.copy(groups = items) }
    }
}
