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
import app.catalog.EpgProgram
import app.data.query.EpgChannelItem
import app.favourites.favouriteKey
import app.player2.LivePlayer
import app.player2.PlaybackController
import app.recording.RecordingScheduler
import app.sync2.CustomGroupRepository
import app.sync2.EpgSyncManager
import app.sync2.ItemType
import app.sync2.LibraryRepository
import app.sync2.toChannel
import com.brivetor.app.R
import com.brivetor.app.data.local.entity.CustomGroupEntity
import com.brivetor.app.data.local.entity.RecordingEntity
import android.view.View
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * The live TV lists of one playlist: its groups (favourites first, then the user's own groups,
 * then the playlist's live categories) and the channels of the chosen group. Under the radio route
 * ("radio" in the saved state) the groups are the categories named as radio, which the live lists
 * leave out. It is also the channel browser's model (`ChannelBrowser`, where it was named
 * `ChannelsViewModel`): the preview of the focused channel with its programmes, favourites and
 * their order, the user's groups, the parental PIN of locked groups and the guide and logo pickers.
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

    /** Radio stations instead of TV channels (the radio route). */
    val isRadio: Boolean = savedStateHandle.get<Boolean>("radio") == true

    val uiState = MutableStateFlow(LiveTvUiState(isRadio = isRadio))

    /** The preview player of the browser's pane. */
    val player: PlaybackController get() = livePlayerHolder

    /** A short notice for the screen; null when none is shown. */
    val message = MutableStateFlow<String?>(null)

    /** The locked group that waits for the parental PIN; null when none does. */
    val pinRequest = MutableStateFlow<String?>(null)

    /** The user's own groups, for "add to group". */
    val groups: StateFlow<List<CustomGroupEntity>> = customGroupRepository.observeGroups().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** The guide picker's guide sources and the guide channels found (the logo picker shows their icons). */
    val matchSuggestions = MutableStateFlow<List<String>>(emptyList())
    val matchResults = MutableStateFlow<List<EpgChannelItem>>(emptyList())
    private var matchQuery = ""
    private var matchSource: String? = null
    private var programmesJob: Job? = null
    private var matchJob: Job? = null

    /** The chosen group's id; null shows no channels. */
    val selectedKey = MutableStateFlow<String?>(null)

    /** The channels last shown, in their list order. */
    val orderedRows = MutableStateFlow<List<Channel>>(emptyList())

    /** The favourites' order that the user gave (favourite keys). */
    private val favouriteOrder = MutableStateFlow(appPreferences.getFavoriteOrder(playlistId))

    private val categories: Flow<List<Category>> = combine(
        playlistRepository.observeCategories(playlistId, ContentType.LIVE, true),
        customGroupRepository.observeGroups(),
    ) { allGroups, ownGroups ->
        val playlistGroups = allGroups.filter { it.name.contains("radio", ignoreCase = true) == isRadio }
        if (isRadio) playlistGroups else listOf(Category(FAVORITES, playlistId, context.getString(R.string.favorites), ContentType.LIVE)) +
            ownGroups.map { Category(MINE + it.id, playlistId, it.name, ContentType.LIVE) } + playlistGroups
    }

    /**
     * The groups, the chosen group's id and its channels, again on every change of any of them. The id
     * comes with its channels, so a new choice never shows the previous group's channels.
     */
    val libraryState: Flow<Triple<List<Category>, String?, List<Channel>>> =
        combine(categories, selectedKey.flatMapLatest { key -> channelsOf(key).map { key to it } }) { groups, (key, channels) -> Triple(groups, key, channels) }

    init {
        viewModelScope.launch { collectLibraryState() }
        viewModelScope.launch { libraryRepository.favouriteKeys(playlistId).collect { keys -> uiState.update { it.copy(favouriteKeys = keys) } } }
        viewModelScope.launch {
            recordingScheduler.observeUpcoming().collect { rows ->
                val keys = rows.filter { it.state == "recording" && it.playlistId == playlistId }.mapNotNull(RecordingEntity::channelId).toSet()
                uiState.update { it.copy(recordingKeys = keys) }
            }
        }
    }

    /** The channels of the group [categoryId]: the favourites, one of the user's groups, or a playlist category. */
    @Suppress("UNCHECKED_CAST")
    private fun channelsOf(categoryId: String?): Flow<List<Channel>> = when {
        categoryId == null -> flowOf(emptyList())
        categoryId == FAVORITES -> combine(libraryRepository.libraryState, favouriteOrder) { items, order ->
            val ids = items.filter { it.isFavorite && it.contentType == ItemType.CHANNEL.name && it.playlistId == playlistId }.map { it.contentId }
            // The order the user gave comes first; the others follow in the library's order.
            channelDao.getChannelsByIds(playlistId, ids).map { it.toChannel() }
                .sortedWith(compareBy({ order.indexOf(favouriteKey(it)).let { i -> if (i < 0) Int.MAX_VALUE else i } }, { ids.indexOf(it.id) }))
        }
        // "__m3ufy_mine__42" is the user's group 42; a suffix that does not parse becomes 0.
        categoryId.startsWith(MINE) -> flow(LoadRecordingsCoroutine(this, categoryId.removePrefix(MINE).toLongOrNull() ?: 0L)) as Flow<List<Channel>>
        else -> playlistRepository.observeLiveChannels(playlistId, categoryId)
    }

    /** Shows the channels of the group [categoryId]; a group locked for adults first asks for the parental PIN. */
    fun selectCategory(categoryId: String?) {
        val name = uiState.value.categories.firstOrNull { it.id == categoryId }?.name
        if (name != null && appPreferences.isLockedAdult(name)) pinRequest.value = categoryId else selectedKey.value = categoryId
    }

    /** Checks [pin] against the parental PIN; a right one unlocks the session and opens the waiting group. */
    fun submitPin(pin: String): Boolean {
        if (!appPreferences.verifyParentPin(pin)) return false
        appPreferences.unlockParentalSession()
        selectedKey.value = pinRequest.value
        pinRequest.value = null
        return true
    }

    fun cancelPinRequest() {
        pinRequest.value = null
    }

    fun clearMessage() {
        message.value = null
    }

    /** Lists the playlist [id]'s groups in place of the playlist sidebar. */
    fun selectPlaylist(id: Long) {
        uiState.update { it.copy(selectedPlaylistId = id, playlists = emptyList()) }
    }

    /** Focuses [channel]: the pane shows it with its programmes, and the preview plays it. */
    fun focusChannel(channel: Channel) {
        uiState.update { it.copy(focusedChannelId = channel.id, currentChannel = channel) }
        programmesJob?.cancel()
        programmesJob = viewModelScope.launch {
            val now = System.currentTimeMillis()
            val programmes = runCatching { epgRepository.programmes(channel, now, now + 86_400_000L, 6) }.getOrDefault(emptyList())
            val current = programmes.firstOrNull { it.startTimeMillis <= now }
            val next = programmes.filter { it !== current }
            uiState.update { it.copy(currentProgramme = current, nextProgramme = next.firstOrNull(), upcoming = next) }
        }
        livePlayerHolder.switchChannel(viewModelScope, channel.id, playlistId, channel.name, { null }) {
            runCatching { playlistRepository.streamUrl(playlistId, ContentType.LIVE, channel.id) }.getOrNull() ?: channel.streamUrl
        }
    }

    /** The list is back on screen: the playing channel is focused again. */
    fun onListResumed() {
        uiState.value.currentChannel?.let { channel -> uiState.update { it.copy(focusedChannelId = channel.id) } }
    }

    /** The screen is back from another (the full-screen player): the preview takes its channel up again. */
    fun onScreenResumed() {
        livePlayerHolder.resume()
    }

    /** [channel] is opened full screen; it stays the pane's channel when the list comes back. */
    fun markWatched(channel: Channel) {
        uiState.update { it.copy(currentChannel = channel) }
    }

    /** The preview's view is (re)made: a surface change, as the player's own attachSurface counts it. */
    fun onVideoViewCreated(view: View) {
        livePlayerHolder.resetWatchdog()
    }

    fun toggleFavourite(channel: Channel) {
        viewModelScope.launch { runCatching { libraryRepository.toggleFavorite(playlistId, channel.id, channel.name, channel.logoUrl) } }
    }

    /** Moves the favourite [channelId] by [delta] rows and keeps the new order. */
    fun moveFavourite(channelId: String, delta: Int) {
        val keys = uiState.value.channels.map { favouriteKey(it) }
        val from = uiState.value.channels.indexOfFirst { it.id == channelId }.takeIf { it >= 0 } ?: return
        val to = (from + delta).coerceIn(0, keys.lastIndex)
        if (to == from) return
        val order = keys.toMutableList().apply { add(to, removeAt(from)) }
        appPreferences.setFavoriteOrder(playlistId, ArrayList(order))
        favouriteOrder.value = order
    }

    fun assignGroup(channel: Channel, group: CustomGroupEntity) {
        viewModelScope.launch { addToCustomGroup(group.id, channel) }
    }

    fun prepareGuideSearch() = startMatch()
    fun prepareLogoSearch() = startMatch()
    fun searchGuide(query: String) = loadMatches(query, matchSource, false)
    fun searchLogos(query: String) = loadMatches(query, matchSource, false)
    fun filterGuide(source: String) = loadMatches(matchQuery, source.ifEmpty { null }, false)
    fun filterLogos(source: String) = loadMatches(matchQuery, source.ifEmpty { null }, false)
    fun loadMoreGuide() = loadMatches(matchQuery, matchSource, true)
    fun loadMoreLogos() = loadMatches(matchQuery, matchSource, true)

    private fun startMatch() {
        viewModelScope.launch { matchSuggestions.value = runCatching { playlistRepository.epgChannelDao.getDistinctSources() }.getOrDefault(emptyList()) }
        loadMatches("", null, false)
    }

    /** The guide channels named like [query] (all for a blank one), of [source] when given; [more] adds the next page. */
    private fun loadMatches(query: String, source: String?, more: Boolean) {
        matchQuery = query
        matchSource = source
        val offset = if (more) matchResults.value.size else 0
        matchJob?.cancel()
        matchJob = viewModelScope.launch {
            val dao = playlistRepository.epgChannelDao
            val page = runCatching {
                when {
                    query.isBlank() && source == null -> dao.getChannelsPage(offset)
                    query.isBlank() -> dao.getChannelsPageBySource(source!!, offset)
                    source == null -> dao.searchChannelsPage(query.trim(), offset)
                    else -> dao.searchChannelsPageBySource(source, query.trim(), offset)
                }
            }.getOrDefault(emptyList())
            // runCatching also catches the cancellation of a replaced search: it must not publish.
            ensureActive()
            matchResults.value = if (more) matchResults.value + page else page
        }
    }

    /** Gives [channel] the guide channel [match]; later syncs keep it. */
    fun assignGuide(channel: Channel, match: EpgChannelItem) {
        viewModelScope.launch { channelDao.updateEpgChannelId(playlistId, channel.id, match.id) }
    }

    /** Gives [channel] back the guide channel that the sync finds. */
    fun clearGuide(channel: Channel) {
        viewModelScope.launch { channelDao.clearManualEpg(playlistId, channel.id) }
    }

    /** Gives [channel] the guide channel [match]'s icon as its logo. */
    fun assignLogo(channel: Channel, match: EpgChannelItem) {
        val logo = match.iconUrl ?: return
        viewModelScope.launch { channelDao.updateLogo(playlistId, channel.id, logo) }
    }

    /** Gives [channel] back the provider's logo. */
    fun clearLogo(channel: Channel) {
        viewModelScope.launch { channelDao.clearManualLogo(playlistId, channel.id) }
    }

    /** Keeps the channels just shown as the list that moves and lookups work on. */
    internal fun applyChannels(channels: List<Channel>) {
        orderedRows.value = channels
        // What is on now on each listed channel, by its guide key.
        viewModelScope.launch {
            val keys = channels.associate { it.id to (it.epgChannelId?.takeIf(String::isNotBlank) ?: it.id) }
            val now = runCatching { epgRepository.nowProgramsByKey(keys.values.distinct()) }.getOrDefault(emptyMap())
            uiState.update { state -> state.copy(nowPlaying = keys.mapNotNull { (id, key) -> now[key]?.let { id to it.title } }.toMap()) }
        }
    }

    /** Adds [channel] to the user's group [groupId]; the group's list follows. */
    suspend fun addToCustomGroup(groupId: Long, channel: Channel) = addChannelToGroup(groupId, channel)

    /** Records [channel] from now to the end of what is on it (an hour when unknown); the notice tells how it went. */
    fun recordChannel(channel: Channel) {
        val programme = uiState.value.currentProgramme.takeIf { uiState.value.currentChannel?.id == channel.id }
        val now = System.currentTimeMillis()
        val title = programme?.title ?: channel.name
        viewModelScope.launch {
            message.value = recordingScheduler.scheduleRecording(
                channel.playlistId, channel.id, title, channel.streamUrl, channel.logoUrl, channel.name, programme?.description,
                now, programme?.endTimeMillis ?: (now + 3_600_000L), withPadding = false,
            ).fold({ context.getString(R.string.guide_recording_booked, title) }, { it.message ?: context.getString(R.string.guide_no_stream) })
        }
    }

    companion object {
        const val FAVORITES = "__m3ufy_favorites__"
        const val MINE = "__m3ufy_mine__"
    }
}
