package app.playlist

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.Category
import app.catalog.Channel
import app.catalog.ContentType
import app.core.AppPreferences
import app.data.query.ChannelDao
import app.data.query.PlaylistDao
import app.player2.LivePlayer
import app.recording.RecordingScheduler
import app.sync2.CustomGroupRepository
import app.sync2.EpgSyncManager
import app.sync2.ItemType
import app.sync2.LibraryRepository
import app.sync2.toChannel
import com.brivetor.app.R
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The live TV lists of one playlist: its groups (favourites first, then the user's own groups,
 * then the playlist's live categories) and the channels of the chosen group.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class LiveTvViewModel(
    val context: Context,
    val livePlayerHolder: LivePlayer,
    val playlistRepository: PlaylistRepository,
    val epgRepository: EpgSyncManager,
    val libraryRepository: LibraryRepository,
    val appPreferences: AppPreferences,
    val playlistDao: PlaylistDao,
    val channelDao: ChannelDao,
    val customGroupRepository: CustomGroupRepository,
    val recordingScheduler: RecordingScheduler,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /** Throws during construction when the route gives no "playlistId". */
    val playlistId: Long = checkNotNull(savedStateHandle.get<Number>("playlistId")).toLong()

    val uiState = MutableStateFlow(LiveTvUiState())

    /** The chosen group's id; null shows no channels. */
    val selectedKey = MutableStateFlow<String?>(null)

    /** The channels last shown, in their list order. */
    val orderedRows = MutableStateFlow<List<Channel>>(emptyList())

    private val categories: Flow<List<Category>> = combine(
        playlistRepository.observeCategories(playlistId, ContentType.LIVE, false),
        customGroupRepository.observeGroups(),
    ) { playlistGroups, ownGroups ->
        listOf(Category(FAVORITES, playlistId, context.getString(R.string.favorites), ContentType.LIVE)) +
            ownGroups.map { Category(MINE + it.id, playlistId, it.name, ContentType.LIVE) } + playlistGroups
    }

    /**
     * The groups, the chosen group's id and its channels, again on every change of any of them. The id
     * comes with its channels, so a new choice never shows the previous group's channels.
     */
    val libraryState: Flow<Triple<List<Category>, String?, List<Channel>>> =
        combine(categories, selectedKey.flatMapLatest { key -> channelsOf(key).map { key to it } }) { groups, (key, channels) -> Triple(groups, key, channels) }

    init {
        viewModelScope.launch { refresh() }
    }

    /** The channels of the group [categoryId]: the favourites, one of the user's groups, or a playlist category. */
    @Suppress("UNCHECKED_CAST")
    private fun channelsOf(categoryId: String?): Flow<List<Channel>> = when {
        categoryId == null -> flowOf(emptyList())
        categoryId == FAVORITES -> libraryRepository.libraryState.map { items ->
            val ids = items.filter { it.isFavorite && it.contentType == ItemType.CHANNEL.name && it.playlistId == playlistId }.map { it.contentId }
            channelDao.getChannelsByIds(playlistId, ids).map { it.toChannel() }.sortedBy { ids.indexOf(it.id) }
        }
        // "__m3ufy_mine__42" is the user's group 42; a suffix that does not parse becomes 0.
        categoryId.startsWith(MINE) -> flow(LoadRecordingsCoroutine(this, categoryId.removePrefix(MINE).toLongOrNull() ?: 0L)) as Flow<List<Channel>>
        else -> playlistRepository.observeLiveChannels(playlistId, categoryId)
    }

    /** Shows the channels of the group [categoryId]. */
    fun selectCategory(categoryId: String?) {
        selectedKey.value = categoryId
    }

    /** Keeps the channels just shown as the list that moves and lookups work on. */
    internal fun applyChannels(channels: List<Channel>) {
        orderedRows.value = channels
    }

    /** Adds [channel] to the user's group [groupId]; the group's list follows. */
    suspend fun addToCustomGroup(groupId: Long, channel: Channel) = saveItem(groupId, channel)

    companion object {
        const val FAVORITES = "__m3ufy_favorites__"
        const val MINE = "__m3ufy_mine__"
    }
}
