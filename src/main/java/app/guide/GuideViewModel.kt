/*
 * Drives the TV guide screen by keeping one TvGuideUiState flow that the UI observes and changing
 * it only through update and copy from coroutines in guideScope. loadGuide works out the channels
 * for the chosen group, fetches a short programme window for the first 60 of them and publishes
 * the rows. loadRowProgrammes, jumpToNow and startCatchUp then refill a single row or the whole
 * window. Each bulk fetch takes a new loadGeneration and drops its result if a newer fetch has
 * started in the meantime. rebuildGroups turns playlists, categories, custom groups and favourites
 * into the group list and can start a one-time restore load. Recording, playback, search and the
 * connection-limit prompt run as side paths, each with its own StateFlow.
 */
package app.guide

import android.content.Context
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.Channel
import app.catalog.EpgProgram
import app.catalog.ContentType
import app.core.AppPreferences
import app.data.query.ChannelDao
import com.brivetor.app.R
import com.brivetor.app.data.local.entity.CustomGroupEntity as CustomGroup
import app.data.query.PlaylistDao
import data.reminder.ReminderRepository
import app.favourites.favouriteKey
import app.paging.PageInfo
import app.player2.LivePlayer
import app.recording.ConnectionLimitException
import app.recording.NoPlaylistException
import app.recording.RecordingScheduler
import app.sync2.CustomGroupRepository
import app.sync2.EpgSyncManager
import app.sync2.LibraryRepository
import app.playlist.PlaylistRepository
import app.ui.ConnectionLimitPrompt
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

/**
 * Messages about recordings are read through appContext, while group labels and the all-channels
 * title are read through context.
 */
class GuideViewModel @Inject constructor(
    internal val recordingRepository: RecordingScheduler,
    internal val reminderRepository: ReminderRepository,
    internal val appContext: Context,
    internal val playlistRepository: PlaylistRepository,
    private val epgRepository: EpgSyncManager,
    internal val appPreferences: AppPreferences,
    internal val livePlayerHolder: LivePlayer,
    internal val libraryRepository: LibraryRepository,
    private val playlistDao: PlaylistDao?,
    private val channelDao: ChannelDao?,
    internal val customGroupRepository: CustomGroupRepository,
    private val context: Context,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Reading the value as Number accepts either an Int or a Long before it is widened. If the
     * value is missing, checkNotNull throws IllegalStateException, so the ViewModel cannot be
     * built without it.
     */
    val playlistId: Long = checkNotNull(savedStateHandle.get<Number>("playlistId")).toLong()

    /**
     * The starting state is built from positional arguments in TvGuideUiState's constructor order.
     * It has empty rows and groups, a zero window and no selection, and after this it is changed
     * only through _uiState.update.
     */
    internal val _uiState = MutableStateFlow(
        TvGuideUiState(
            true, emptyList(), emptyList(), null, emptyList(), 0L, 0L, 0, null, false, null,
            emptySet(), emptySet(), emptySet(), emptySet(), null, null,
        )
    )
    val uiState: StateFlow<TvGuideUiState> = _uiState.asStateFlow()

    private val selectedChannel = MutableStateFlow<Channel?>(null)
    val selectedChannelFlow: StateFlow<Channel?> = selectedChannel.asStateFlow()

    // Scope for all guide work; failures are logged instead of crashing the app.
    private val guideScope: CoroutineScope = viewModelScope + CoroutineExceptionHandler { _, error ->
        Log.e("GuideViewModel", "guide task failed", error)
    }

    val preferenceUpdates = appPreferences.preferenceUpdates

    // Favourite channel keys ("playlistId|channelId") for the current playlist
    private var favouriteIds: Set<String> = emptySet()

    /**
     * Holds every channel of the route playlist once ensureSearchIndex has filled it. search, the
     * fallback branch of loadGuide and maybeLoadMore (when the page has no playlistId) read it.
     */
    internal var allChannels: List<Channel> = emptyList()
    internal var customGroups: List<CustomGroup> = emptyList()
    /**
     * With fewer than two entries, rebuildGroups lays out a flat list instead of playlist headers.
     */
    internal var playlists: List<Pair<Long, String>> = emptyList() // id → name (Live TV only)
    /**
     * selectGroup clears this set before adding an id, so at most one playlist is expanded at a
     * time.
     */
    internal val expandedPlaylistIds = LinkedHashSet<Long>()
    private var showAllPlaylists = false

    /**
     * Two coroutines start side by side. Each favourites emission replaces favouriteIds and
     * rebuilds the group list, so the favourites row appears or disappears as the keys change.
     */
    init {
        guideScope.launch { with(InitialLoader(this@GuideViewModel)) { load() } }
        guideScope.launch {
            libraryRepository.favouriteKeys(playlistId).collect { keys ->
                favouriteIds = keys
                rebuildGroups()
            }
        }
    }

    // Channel and programme of a recording waiting for the connection-limit prompt.
    private var pendingRecording: Pair<Channel, EpgProgram?>? = null
    /**
     * Non-null while the connection-limit prompt should be shown. dismissConnectionPrompt resets
     * it, and confirmConnectionPrompt resets it through that call.
     */
    private val conflictFlow = MutableStateFlow<ConnectionLimitPrompt?>(null)
    val conflictStateFlow: StateFlow<ConnectionLimitPrompt?> = conflictFlow.asStateFlow()

    // Length of an instant recording when no programme is chosen.
    private val catchUpWindowMs = 60L * 60L * 1000L // 1 hour

    // Transient UI messages.
    internal val toastMessage = MutableStateFlow<String?>(null)
    val toastFlow: StateFlow<String?> = toastMessage.asStateFlow()

    private val _searchResults = MutableStateFlow<List<Channel>>(emptyList())
    val searchResultsFlow: StateFlow<List<Channel>> = _searchResults.asStateFlow()

    private val _searchGroups = MutableStateFlow<List<GuideGroupRow>>(emptyList())
    val searchGroupsFlow: StateFlow<List<GuideGroupRow>> = _searchGroups.asStateFlow()

    // Search state — current query and category filter. Set by [search].
    private var searchText: String = ""
    /**
     * A null category means search does not filter by category.
     */
    private var searchCategory: String? = null
    /**
     * searchLoading is true while an index job runs. searchActive is true once allChannels has
     * loaded and is reset by each new search.
     */
    private var searchLoading: Boolean = false
    private var searchActive: Boolean = false
    private var searchIndexJob: Job? = null

    // Key of a locked group the user tried to open; the UI asks for the PIN.
    private val lockedGroupRequest = MutableStateFlow<String?>(null)
    val lockedGroupRequestFlow: StateFlow<String?> = lockedGroupRequest.asStateFlow()

    /**
     * Cleared whenever a new window load, catch-up or jump-to-now starts.
     */
    private val extendedChannelIds = LinkedHashSet<String>()

    // "playlistId|channelId" of rows whose full programme list was already requested.
    private val loadedChannelIds = LinkedHashSet<String>()

    /**
     * guideJob carries whole-window fetches and loadJob carries paging. rowJob and extendJob are
     * cancelled together with them whenever the window is replaced.
     */
    private var guideJob: Job? = null
    private var rowJob: Job? = null
    private var extendJob: Job? = null
    private var loadJob: Job? = null

    // Incremented each time a new fetch is started. Workers snapshot it at fetch
    // start and discard their result if it has changed.
    private var loadGeneration: Int = 0

    // Index of the first row with programmes in the last load.
    private var restoreIndex = 0

    // True once the user has deliberately chosen a group this session.
    private var groupSelectedByUser = false

    // Latches: the saved group and the favourites default are applied at most once.
    private var lastGroupRestored = false
    private var favouritesPrompted = false

    private var autoScrollDone = false

    /**
     * null means the current group is not paged, and maybeLoadMore then does nothing.
     */
    private var pageInfo: PageInfo? = null

    /**
     * Fetches the row's programmes with no per-channel cap over the current window, once per
     * channel key until the next window load clears loadedChannelIds. The key is added before the
     * fetch, so a second call for the same row returns at once. If the fetch gives no row, the key
     * stays recorded.
     */
    private suspend fun loadRowProgrammes(index: Int) {
        val state = _uiState.value
        val row = state.rows.getOrNull(index) ?: return
        val channel = row.channel
        val key = "${channel.playlistId}|${channel.id}"
        if (!loadedChannelIds.add(key)) return
        // The window comes from the snapshot taken before the fetch, not from the state at write
        // time.
        val refreshed = fetchProgrammes(listOf(channel), state.windowStartMillis, state.windowEndMillis).firstOrNull() ?: return
        _uiState.update { current ->
            val rows = current.rows.toMutableList()
            // A newer load may have replaced the rows while this fetch ran. The result is written
            // only if the same channel still sits at that index; otherwise the state is kept as it
            // is.
            if (index < rows.size && rows[index].channel.id == row.channel.id) {
                rows[index] = refreshed
                current.copy(rows = rows)
            } else {
                current
            }
        }
    }

    /**
     * Books a recording of the given programme, or with a null programme an instant one lasting
     * catchUpWindowMs. Ended programmes and channels without a stream URL stop with a toast. Every
     * outcome ends as a toast, except a reached connection limit, which raises the prompt. force
     * is passed on as enforceLimit, and confirmConnectionPrompt calls with true.
     */
    internal suspend fun recordProgramme(channel: Channel, programme: EpgProgram?, force: Boolean) {
        if (programme != null) {
            val now = System.currentTimeMillis()
            if (programme.endTimeMillis <= now) {
                toastMessage.value = appContext.getString(R.string.guide_programme_ended)
                return
            }
        }
        // An exception from streamUrl becomes null and is handled the same way as a blank URL.
        val streamUrl = runCatching {
            playlistRepository.streamUrl(playlistId, ContentType.LIVE, channel.id)
        }.getOrNull()
        if (streamUrl == null || streamUrl.isBlank()) {
            toastMessage.value = appContext.getString(R.string.guide_no_stream)
            return
        }
        val now = System.currentTimeMillis()
        val start = programme?.startTimeMillis ?: now
        // For example, with no programme at 20:00, the recording runs 20:00 to 21:00 and is titled
        // with the channel name.
        val end = programme?.endTimeMillis ?: (catchUpWindowMs + now)
        val title = programme?.title ?: channel.name
        // A programme already on air on the playing channel is recorded from the live stream.
        if (start <= now && livePlayerHolder.isAlreadyPlaying(channel.playlistId, channel.id)) {
            // If this returns a failure, execution falls through to the normal scheduling below.
            val live = recordingRepository.recordFromPicture(
                playlistId, channel.id, title, streamUrl, channel.logoUrl, channel.name, end,
            )
            if (live.isSuccess) {
                toastMessage.value = appContext.getString(R.string.guide_recording_now, title)
                return
            }
        }
        val result = recordingRepository.scheduleRecording(
            playlistId, channel.id, title, streamUrl, channel.logoUrl, channel.name, programme?.description, start, end,
            enforceLimit = force,
        )
        val error = result.exceptionOrNull()
        // A null error means the booking succeeded. Known exceptions get their own messages, and
        // any other error shows its own message or the no-stream text.
        val message: String? = when (error) {
            null -> appContext.getString(R.string.guide_recording_booked, title)
            is NoPlaylistException -> appContext.getString(R.string.guide_no_destination)
            is ConnectionLimitException -> if (error.limitReached) {
                // Only a reached limit keeps the request in pendingRecording and opens the prompt.
                // The branch yields null, so no toast is posted for it.
                pendingRecording = Pair(channel, programme)
                conflictFlow.value = ConnectionLimitPrompt(error.maxConnections, error.connectionsInUse, error.providers.map { it.toString() }, false)
                null
            } else {
                // When the providers list is empty, the message names other devices instead.
                var names = error.providers.joinToString(", ")
                if (names.isBlank()) {
                    names = appContext.getString(R.string.guide_other_devices)
                }
                appContext.getString(R.string.guide_connection_limit, error.maxConnections, names)
            }
            else -> error.message ?: appContext.getString(R.string.guide_no_stream)
        }
        // A null message also clears any earlier toast.
        toastMessage.value = message
    }

    /** The user's answer to the connection-limit prompt: record the waiting request anyway. */
    fun confirmConnectionPrompt() {
        // Does nothing when no request is waiting. The prompt is cleared before the new attempt,
        // so another ConnectionLimitException opens a fresh prompt rather than leaving the old
        // one.
        val (channel, programme) = pendingRecording ?: return
        dismissConnectionPrompt()
        guideScope.launch { recordProgramme(channel, programme, true) }
    }

    fun dismissConnectionPrompt() {
        pendingRecording = null
        conflictFlow.value = null
    }

    /**
     * Reloads at the current window start without anchoring focus to now. If the selected key
     * matches no group row, the group is null and all channels are loaded.
     */
    private fun reloadCurrentGroup() {
        guideScope.launch {
            loadGuide(_uiState.value.windowStartMillis, findSelectedGroup(), false)
        }
    }

    private fun findSelectedGroup(): GuideGroupRow? {
        val state = _uiState.value
        // Returns null when selectedRowKey is null or names no current group row.
        return state.groupRows.firstOrNull { it.key == state.selectedRowKey }
    }

    /**
     * Runs on the Default dispatcher and returns one GuideRow per channel in input order, so
     * callers can read results by position. maxPerChannel is passed through unchanged: loadGuide
     * passes 2, and the other callers leave it null.
     */
    private suspend fun fetchProgrammes(
        channels: List<Channel>,
        from: Long,
        to: Long,
        maxPerChannel: Int? = null,
    ): List<GuideRow> = withContext(Dispatchers.Default) {
        channels.map { channel ->
            GuideRow(channel, epgRepository.programmes(channel, from, to, maxPerChannel))
        }
    }

    /** The programme on air at [time], or else the first one after it. */
    private fun programmeAt(programmes: List<EpgProgram>, time: Long): EpgProgram? =
        programmes.lastOrNull { it.startTimeMillis <= time && it.endTimeMillis > time }
            ?: programmes.firstOrNull { it.startTimeMillis > time }

    /** Focus on a programme that has already ended browses catch-up; any other leaves it. */
    private fun catchUpStateFor(current: Boolean, programme: EpgProgram, now: Long): Boolean =
        programme.endTimeMillis <= now

    /** Shows a passing message, as the empty-guide notice is shown. */
    fun postNotice(message: String) {
        _uiState.update { it.copy(noticeMessage = message) }
    }

    /**
     * Replaces the selected row with the 24 hours (86_400_000 ms) up to now and focuses the latest
     * programme in it. A channel without catch-up gets a notice and nothing is fetched.
     */
    fun startCatchUp() {
        val state = _uiState.value
        val channel = state.rows.getOrNull(state.selectedChannelIndex)?.channel ?: return
        if (!channel.hasCatchup) {
            _uiState.update { it.copy(noticeMessage = "This channel does not offer catch-up.") }
            return
        }
        val nowMillis = System.currentTimeMillis()
        // Invalidate any in-flight fetch so its now-stale result is discarded.
        val generation = ++loadGeneration
        guideJob?.cancel()
        extendJob?.cancel()
        rowJob?.cancel()
        // Clearing the loaded keys lets later loadRowProgrammes calls fetch again for the new
        // window.
        extendedChannelIds.clear()
        loadedChannelIds.clear()
        _uiState.update { it.copy(isLoading = true, isBrowsingCatchup = true, focusTimeMillis = null) }
        guideJob = guideScope.launch {
            val rows = fetchProgrammes(listOf(channel), nowMillis - 86_400_000L, nowMillis)
            if (generation != loadGeneration) return@launch
            val row = rows.firstOrNull()
            _uiState.update { current ->
                val updated = current.rows.toMutableList()
                // selectedChannelIndex comes from the state read before the fetch; the row there is replaced
                // only if that index still exists.
                if (row != null && state.selectedChannelIndex < updated.size) {
                    updated[state.selectedChannelIndex] = row
                }
                // Focuses the last programme in the fetched list, which is the most recent one
                // before now.
                current.copy(isLoading = false, rows = updated, selectedProgramme = row?.programmes?.lastOrNull())
            }
        }
    }

    /**
     * Matches the row by channel id only. When no row matches, the whole guide reloads from the
     * current half-hour, anchored to now. When a row matches, the cursor moves to it and its full
     * programme list is requested.
     */
    fun focusPlayingChannel(channelId: String) {
        val state = _uiState.value
        val index = state.rows.indexOfFirst { it.channel.id == channelId }
        val rows = state.rows
        val focused = state.selectedChannelIndex
        Log.i("GuideReturn", "playing $channelId at row $index, cursor on $focused of ${rows.size}")
        if (index < 0) {
            guideScope.launch {
                // Dividing and multiplying by 1_800_000 floors to a half-hour boundary, so
                // 10:47:12 becomes 10:30:00.
                loadGuide(System.currentTimeMillis() / 1_800_000L * 1_800_000L, null, true)
            }
            return
        }
        if (index == focused) return
        val row = rows[index]
        val now = System.currentTimeMillis()
        _uiState.update { current ->
            val programme = row.programmes.lastOrNull { it.startTimeMillis <= now }
            current.copy(selectedChannelIndex = index, selectedProgramme = programme ?: row.programmes.firstOrNull())
        }
        guideScope.launch {
            loadRowProgrammes(index)
        }
    }

    /**
     * Brings focus back to the present. If the loaded window covers now or there are no rows, only
     * the focus changes. Otherwise the same channels are fetched again for 24 hours starting at
     * the current half-hour slot.
     */
    fun jumpToNow() {
        guideJob?.cancel()
        guideJob = null
        val now = System.currentTimeMillis()
        val state = _uiState.value
        // The loaded window already covers now: only move the focus.
        if (now < state.windowEndMillis && state.windowStartMillis <= now || state.rows.isEmpty()) {
            _uiState.update { current ->
                val programmes = current.rows.getOrNull(current.selectedChannelIndex)?.programmes ?: emptyList()
                val selectedProgramme = programmes.lastOrNull { it.startTimeMillis <= now && it.endTimeMillis > now }
                    ?: programmes.firstOrNull { it.startTimeMillis > now }
                current.copy(
                    isLoading = false,
                    selectedProgramme = selectedProgramme,
                    isBrowsingCatchup = false,
                    focusTimeMillis = now,
                    noticeMessage = null,
                )
            }
            return
        }
        val slotStart = System.currentTimeMillis() / 1_800_000L * 1_800_000L
        val generation = ++loadGeneration
        extendJob?.cancel()
        rowJob?.cancel()
        extendedChannelIds.clear()
        loadedChannelIds.clear()
        _uiState.update { it.copy(isLoading = true) }
        guideJob = guideScope.launch {
            // The channels come from the snapshot taken before the fetch. The rows are replaced as
            // a whole with uncapped programme lists.
            val rows = fetchProgrammes(state.rows.map { it.channel }, slotStart, slotStart + 86_400_000L)
            if (generation != loadGeneration) return@launch
            _uiState.update { current ->
                current.copy(
                    isLoading = false,
                    rows = rows,
                    windowStartMillis = slotStart,
                    windowEndMillis = slotStart + 86_400_000L,
                    selectedProgramme = programmeAt(rows.getOrNull(current.selectedChannelIndex)?.programmes ?: emptyList(), now),
                    focusTimeMillis = now,
                )
            }
        }
    }

    /**
     * The flags keep concurrent calls from starting a second job. finally resets searchLoading
     * even on failure or cancellation. searchActive is set only after a successful load, so a
     * failed load is tried again on the next call.
     */
    fun ensureSearchIndex() {
        if (!searchLoading && !searchActive) {
            searchLoading = true
            searchIndexJob = guideScope.launch {
                try {
                    allChannels = playlistRepository.channelsForPlaylist(playlistId)
                    searchActive = true
                } finally {
                    searchLoading = false
                }
            }
        }
    }

    /**
     * Resolves the channels according to the group's kind and fetches a 6-hour window (21_600_000
     * ms) capped at 2 programmes each for the first 60 channels. It then publishes the rows over a
     * 24-hour window and selects the first row that has programmes. The generation is checked
     * after each suspension, so a call overtaken by a newer one returns without touching the rows.
     */
    suspend fun loadGuide(windowStart: Long, group: GuideGroupRow?, anchorToNow: Boolean) {
        guideJob?.cancel()
        val generation = ++loadGeneration
        loadJob?.cancel()
        loadJob = null
        // The active ids are only written to the log.
        val active = appPreferences.getActivePlaylistIds()
        Log.i(
            "GuideLoad",
            "request=$generation route=$playlistId active=$active group=${group?.key} favourites=${favouriteIds.size}",
        )
        _uiState.update { it.copy(isLoading = true) }
        extendJob?.cancel()
        extendedChannelIds.clear()

        val customGroupKey = group?.key
        val channels: List<Channel> = when {
            group != null && group.favouritesOnly -> {
                val resolved = resolveFavourites(favouriteIds.toList())
                val order = appPreferences.getFavoriteOrder(playlistId)
                // Resolved channels whose key has left favouriteIds are dropped.
                val favourites = resolved.filter { favouriteIds.contains(favouriteKey(it)) }
                if (order.isNotEmpty()) {
                    // Example: with order [k2, k1], k2 comes before k1. A channel whose key is not
                    // in the order gets Int.MAX_VALUE and is placed after both, sorted by
                    // lowercase name.
                    val position = order.withIndex().associate { it.value to it.index }
                    favourites.sortedWith(
                        compareBy<Channel>({ position[favouriteKey(it)] ?: Int.MAX_VALUE }, { it.name.lowercase() })
                    )
                } else {
                    favourites.sortedWith(compareBy { it.name.lowercase() })
                }
            }
            group?.categoryId != null -> {
                // A category group without its own playlist falls back to the route playlist, and
                // only then does the filter below skip the playlist check.
                val categoryPlaylistId = group.playlistId ?: playlistId
                playlistRepository.channelsInCategory(categoryPlaylistId, group.categoryId)
                    .filter { group.playlistId == null || it.playlistId == group.playlistId }
                    .sortedWith(compareBy { it.name.lowercase() })
            }
            customGroupKey != null && customGroupKey.startsWith("__m3ufy_mine__") -> {
                // A custom-group key whose suffix is not a number asks for group 0.
                val groupId = customGroupKey.removePrefix("__m3ufy_mine__").toLongOrNull() ?: 0L
                resolveFavourites(customGroupRepository.getGroupChannels(groupId))
            }
            group?.playlistId != null -> playlistRepository.channelsForPlaylist(group.playlistId)
            else -> allChannels.filter { channel ->
                if (group != null) {
                    if (group.favouritesOnly || group.key.startsWith("__m3ufy_mine__")) {
                        false
                    } else {
                        (group.playlistId == null || channel.playlistId == group.playlistId) &&
                            (group.categoryId == null || channel.categoryId == group.categoryId)
                    }
                } else {
                    true
                }
            }.sortedWith(compareBy { it.name.lowercase() })
        }

        val windowEnd = windowStart + 86_400_000L
        Log.i("GuideLoad", "request=$generation group=${group?.key} channels=${channels.size}")
        if (generation != loadGeneration) return
        // An automatic load that finds nothing keeps the rows already on screen.
        if (channels.isEmpty() && !groupSelectedByUser) {
            if (_uiState.value.rows.isNotEmpty()) {
                _uiState.update { it.copy(isLoading = false) }
                Log.i("GuideLoad", "request=$generation ignored empty automatic restore")
                maybeLoadMore(restoreIndex)
                return
            }
        }
        // Clearing the keys lets each row fetch its uncapped list again later.
        loadedChannelIds.clear()
        // Programmes are fetched for the first 60 channels; the rest start empty.
        val fetched = fetchProgrammes(channels.take(60), windowStart, windowStart + 21_600_000L, 2)
        // For example, 150 channels give 60 fetched rows followed by 90 empty rows, in the same
        // order as channels.
        val rows = fetched + channels.drop(60).map { GuideRow(it, emptyList()) }
        if (generation != loadGeneration) return

        val hasProgrammes = rows.any { it.programmes.isNotEmpty() }
        // indexOfFirst gives -1 when no row has programmes, and the coercion turns that into row
        // 0.
        val firstIndex = rows.indexOfFirst { it.programmes.isNotEmpty() }.coerceAtLeast(0)
        val firstRow = rows.getOrNull(firstIndex)
        val size = channels.size
        // Only plain playlist-wide groups are paged.
        val page = if (group != null && (
                group.isHeader || group.favouritesOnly || group.categoryId != null ||
                    group.key.startsWith("__m3ufy_mine__")
                )
        ) {
            null
        } else {
            // offset starts at the channel count, so paging later appends only channels past those
            // already shown. A group with no channels is exhausted at once.
            PageInfo().apply {
                playlistId = group?.playlistId
                offset = size
                exhausted = size == 0
            }
        }
        pageInfo = page
        restoreIndex = firstIndex
        val now = System.currentTimeMillis()
        _uiState.update { state ->
            val focused = if (anchorToNow) {
                programmeAt(firstRow?.programmes ?: emptyList(), now)
            } else {
                firstRow?.let { row -> row.programmes.lastOrNull { it.startTimeMillis <= System.currentTimeMillis() } }
                    ?: firstRow?.programmes?.firstOrNull()
            }
            state.copy(
                isLoading = false,
                selectedRowKey = group?.key ?: "__all__",
                rows = rows,
                windowStartMillis = windowStart,
                windowEndMillis = windowEnd,
                selectedChannelIndex = firstIndex,
                selectedProgramme = focused,
                isBrowsingCatchup = false,
                focusTimeMillis = if (anchorToNow) now else null,
                emptyMessage = if (channels.isEmpty()) "No channels in this group." else null,
                noticeMessage = if (!hasProgrammes && channels.isNotEmpty() && channels.size <= 60) {
                    "No TV guide for these channels yet. Settings \u203a Refresh guide."
                } else {
                    null
                },
            )
        }
        guideScope.launch {
            // The selected row gets its uncapped programme list in the background.
            loadRowProgrammes(_uiState.value.selectedChannelIndex)
        }
        maybeLoadMore(firstIndex)
    }

    /**
     * Example: rows with keys [A, B, C] and moving B by -1 gives from 1 and to 0, so the order
     * becomes [B, A, C]. Moves past either end are clamped, and a clamped move to the same place
     * does nothing.
     */
    fun moveFavourite(direction: Int, channelKey: String) {
        val keys = _uiState.value.rows.map { favouriteKey(it.channel) }
        val from = keys.indexOf(channelKey).takeIf { it >= 0 } ?: return
        val to = (from + direction).coerceIn(0, keys.lastIndex)
        if (to == from) return
        val order = keys.toMutableList()
        order.add(to, order.removeAt(from))
        // The full key order of the rows on screen is saved, and loadGuide reads it back when
        // sorting favourites.
        appPreferences.setFavoriteOrder(playlistId, ArrayList(order))
        val byKey = _uiState.value.rows.associateBy { favouriteKey(it.channel) }
        _uiState.update { current ->
            current.copy(rows = order.mapNotNull { byKey[it] }, selectedChannelIndex = to)
        }
    }

    /**
     * Steps the focus by delta within the selected row. A backward step is handled only in
     * catch-up mode or when the focus is a programme in the future. Otherwise a negative delta
     * with the focus on air, or with no focus, does nothing.
     */
    fun moveProgramme(delta: Int) {
        val state = _uiState.value
        val now = System.currentTimeMillis()
        if (state.isLoading) return
        val current = state.selectedProgramme
        val catchUp = state.isBrowsingCatchup
        if (delta >= 0 || catchUp || current != null && current.startTimeMillis > now) {
            val rowIndex = state.selectedChannelIndex
            val row = state.rows.getOrNull(rowIndex) ?: return
            val programmes = row.programmes
            // With no focus, the step counts from the first programme.
            val focused = current ?: programmes.firstOrNull() ?: return
            val index = programmes.indexOfFirst { it.id == focused.id }.takeIf { it >= 0 } ?: return
            val target = index + delta
            if (target >= 0 && target < programmes.size) {
                val next = programmes[target]
                // Outside catch-up, stepping back onto a programme that has ended jumps to now
                // instead. Example: now is 11:30 and the focus is 12:00–13:00. Stepping back to
                // 11:00–12:00 is allowed, but stepping back to 10:00–11:00 calls jumpToNow.
                if (delta < 0 && !catchUp && next.endTimeMillis <= now) {
                    jumpToNow()
                    return
                }
                _uiState.update {
                    it.copy(
                        selectedProgramme = next,
                        isBrowsingCatchup = catchUpStateFor(it.isBrowsingCatchup, next, System.currentTimeMillis()),
                        focusTimeMillis = null,
                    )
                }
                return
            }
            // Stepping back past the first programme reloads catch-up when in that mode, and
            // otherwise returns to now.
            if (delta < 0) {
                if (catchUp) {
                    startCatchUp()
                    return
                }
                jumpToNow()
                return
            }
            // Stepping forward past the last programme requests the row's uncapped list, which
            // loadGuide capped at 2. This happens at most once per key until the next window load.
            if (delta > 0) {
                guideScope.launch {
                    loadRowProgrammes(rowIndex)
                }
            }
        }
    }

    /**
     * A header toggles its expansion and rebuilds the groups. Any other group is saved for this
     * playlist and then handled in turn: the group already shown jumps to now, a locked group
     * raises a PIN request, and anything else is loaded from the current half-hour.
     */
    fun selectGroup(key: String) {
        val group = _uiState.value.groupRows.firstOrNull { it.key == key } ?: return
        val isPlaylist = group.isHeader
        if (!isPlaylist) {
            groupSelectedByUser = true
            // Remember the group in whichever preference file owns the key.
            val store = appPreferences.profilePrefs
            val primary = store.device
            val editor = primary.edit()
            val secondary = store.secondaryPrefs
            // When both stores are the same object, one editor serves both. prefsFor decides which
            // editor receives the key, and each distinct editor is applied.
            val otherEditor = if (secondary === primary) editor else secondary.edit()
            val prefKey = "guide_last_group_$playlistId"
            (if (store.prefsFor(prefKey) === primary) editor else otherEditor).putString(prefKey, key)
            editor.apply()
            if (otherEditor !== editor) {
                otherEditor.apply()
            }
        }
        if (isPlaylist) {
            val id = group.playlistId
            // The all-playlists header has no playlistId and toggles showAllPlaylists. A playlist
            // header collapses if it is open, and otherwise becomes the only open one.
            if (id == null) {
                showAllPlaylists = !showAllPlaylists
            } else if (expandedPlaylistIds.contains(id)) {
                expandedPlaylistIds.clear()
            } else {
                expandedPlaylistIds.clear()
                expandedPlaylistIds.add(id)
            }
            rebuildGroups()
            return
        }
        if (key == _uiState.value.selectedRowKey && _uiState.value.rows.isNotEmpty()) {
            jumpToNow()
            return
        }
        // The check uses the label. The group is not loaded here, and the UI answers through
        // lockedGroupRequestFlow.
        if (appPreferences.isLockedAdult(group.label)) {
            lockedGroupRequest.value = key
            return
        }
        guideScope.launch {
            loadGuide(System.currentTimeMillis() / 1_800_000L * 1_800_000L, group, true)
        }
    }

    /**
     * Appends the rest of a paged group as empty rows when index nears the end. It needs a page
     * that is not exhausted, no load in progress, no running loadJob and at least one row. The
     * threshold is 80 rows before the end, so with 200 rows any index from 120 upward triggers it.
     */
    fun maybeLoadMore(index: Int) {
        val page = pageInfo ?: return
        val state = _uiState.value
        if (!state.isLoading) {
            val job = loadJob
            if (job == null || !job.isActive) {
                var size = state.rows.size
                if (!page.exhausted && size > 0) {
                    size -= 80
                    if (index >= size) {
                        // The generation is read without incrementing, so a newer loadGuide makes
                        // this append drop its result.
                        val generation = loadGeneration
                        loadJob = guideScope.launch {
                            val source = page.playlistId?.let { playlistRepository.channelsForPlaylist(it) } ?: allChannels
                            val more = source.drop(page.offset)
                            if (generation != loadGeneration) return@launch
                            // All remaining channels arrive in one step, and the page is then
                            // marked exhausted.
                            page.offset += more.size
                            page.exhausted = true
                            _uiState.update { current ->
                                current.copy(rows = current.rows + more.map { GuideRow(it, emptyList()) })
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null channel stops playback. The channel already playing only restores its video. While a
     * recording runs on another channel id, the call returns without switching.
     */
    fun playChannel(channel: Channel?) {
        if (channel == null) {
            livePlayerHolder.stopChannel(false)
            return
        }
        if (livePlayerHolder.isAlreadyPlaying(channel.playlistId, channel.id)) {
            livePlayerHolder.restoreVideo()
            return
        }
        // Don't switch away while a recording runs on another channel.
        val recordingChannelId = recordingRepository.recordingTap.activeRecording?.channelId
        if (recordingChannelId != null && recordingChannelId != channel.id) return
        // fetchStreamUrlForChannel is passed as the source of the stream URL.
        livePlayerHolder.switchChannel(guideScope, channel.id, channel.playlistId, channel.name, { null }) {
            fetchStreamUrlForChannel(channel)
        }
    }

    /**
     * Opens the playlist session before asking for the URL. Any exception, a null result or a
     * blank URL gives null.
     */
    suspend fun fetchStreamUrlForChannel(channel: Channel): String? {
        val url = runCatching {
            playlistRepository.ensureSession(channel.playlistId)
            playlistRepository.streamUrl(channel.playlistId, ContentType.LIVE, channel.id)
        }.getOrNull()
        return if (url != null && !url.isBlank()) url else null
    }

    /**
     * Builds the group rows and then, at most once each, restores the saved group or defaults to
     * favourites.
     */
    fun rebuildGroups() {
        val categories = _uiState.value.categories
        val allTitle = context.getString(R.string.guide_all_channels)
        val customRows = customGroups.map { GuideGroupRow(key = "__m3ufy_mine__${it.id}", label = it.name) }
        val favouriteRows = if (favouriteIds.isEmpty()) {
            emptyList()
        } else {
            listOf(GuideGroupRow(key = "__favourites__", label = context.getString(R.string.guide_favourites), favouritesOnly = true))
        }
        // With one playlist the keys are laid out flat, for example __favourites__, __mine__
        // groups, __all__, c12, c13. With more playlists, headers keyed p<id> open into p<id>/all
        // and p<id>/c<category>.
        val groups: List<GuideGroupRow> = if (playlists.size < 2) {
            favouriteRows + customRows + listOf(GuideGroupRow(key = "__all__", label = allTitle)) +
                categories.map { GuideGroupRow(key = "c${it.id}", label = it.name, categoryId = it.id) }
        } else {
            buildList {
                addAll(favouriteRows)
                addAll(customRows)
                add(
                    GuideGroupRow(
                        key = "__all_playlists__",
                        label = context.getString(R.string.guide_all_playlists),
                        isHeader = true,
                        expanded = showAllPlaylists,
                    )
                )
                if (showAllPlaylists) {
                    add(GuideGroupRow(key = "__all__", label = allTitle, indented = true))
                }
                for ((id, name) in playlists) {
                    val expanded = expandedPlaylistIds.contains(id)
                    add(GuideGroupRow(key = "p$id", label = name, playlistId = id, isHeader = true, expanded = expanded))
                    if (expanded) {
                        add(GuideGroupRow(key = "p$id/all", label = allTitle, playlistId = id, indented = true))
                        for (category in categories.filter { it.playlistId == id }) {
                            add(
                                GuideGroupRow(
                                    key = "p$id/c${category.id}",
                                    label = category.name,
                                    playlistId = id,
                                    categoryId = category.id,
                                    indented = true,
                                )
                            )
                        }
                    }
                }
            }
        }

        // The saved group counts only while it still exists, is selectable and isn't locked.
        val saved = appPreferences.profilePrefs.getString("guide_last_group_$playlistId", null)
        // A saved key counts only if it still names a group row that is not a header and is not
        // locked.
        val restored = if (saved != null && groups.any {
                it.key == saved && !it.isHeader && !appPreferences.isLockedAdult(it.label)
            }
        ) {
            saved
        } else {
            null
        }
        // Without a saved group, favourites become the default whenever any favourite exists.
        val defaultKey = restored ?: if (favouriteIds.isEmpty()) "__all__" else "__favourites__"
        // An existing selection is kept, and a null selection becomes __all__.
        _uiState.update { it.copy(groupRows = groups, selectedRowKey = it.selectedRowKey ?: "__all__") }

        // The saved group loads only once, only if the user has not picked a group, and only after
        // rows exist.
        if (restored != null && !groupSelectedByUser && !lastGroupRestored && _uiState.value.rows.isNotEmpty()) {
            lastGroupRestored = true
            val group = groups.firstOrNull { it.key == restored }
            guideScope.launch {
                loadGuide(System.currentTimeMillis() / 1_800_000L * 1_800_000L, group, true)
            }
        }
        // The switch to favourites happens once, when no saved group applies and rows are already
        // shown.
        if (restored == null && !groupSelectedByUser && defaultKey == "__favourites__" &&
            _uiState.value.rows.isNotEmpty() && !favouritesPrompted
        ) {
            favouritesPrompted = true
            val group = groups.firstOrNull { it.key == "__favourites__" }
            guideScope.launch {
                loadGuide(System.currentTimeMillis() / 1_800_000L * 1_800_000L, group, true)
            }
            return
        }
    }

    /**
     * Keys whose text before the first '|' is not a number are dropped. Example: ["3|a", "5|b",
     * "3|c"] makes one channelsByKeys call for playlist 3 with [3|a, 3|c] and one for playlist 5
     * with [5|b]. The result follows the input key order and skips keys that resolved to no
     * channel.
     */
    suspend fun resolveFavourites(keys: List<String>): List<Channel> {
        val byKey = LinkedHashMap<String, Channel>()
        // Keys are "playlistId|channelId"; channels are fetched per playlist.
        val parsed = keys.mapNotNull { key ->
            key.substringBefore('|').toLongOrNull()?.let { Pair(it, key) }
        }
        val byPlaylist = parsed.groupBy({ it.first }, { it.second })
        for ((id, ids) in byPlaylist) {
            for (channel in playlistRepository.channelsByKeys(id, ids)) {
                byKey[favouriteKey(channel)] = channel
            }
        }
        return keys.mapNotNull { byKey[it] }
    }

    /**
     * Each search resets searchActive, so allChannels is loaded again unless a load is already
     * running. For example, the query " news " is trimmed to "news".
     */
    fun search(query: String, category: String?) {
        searchText = query.trim()
        searchCategory = category
        searchActive = false
        _searchResults.value = emptyList()
        ensureSearchIndex()
        guideScope.launch {
            // join returns at once when there is no job or it has finished. The query is read
            // after the wait, so a later search's text and category are the ones used.
            searchIndexJob?.join()
            val text = searchText
            val categoryId = searchCategory
            _searchResults.value = if (text.isEmpty()) {
                emptyList()
            } else {
                // Matches by case-insensitive substring of the name, optionally limited to one
                // category. An empty query gives no results.
                allChannels.filter {
                    it.name.contains(text, ignoreCase = true) && (categoryId == null || it.categoryId == categoryId)
                }
            }
        }
    }
}
