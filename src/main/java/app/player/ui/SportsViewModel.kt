/*
 * Holds the sports screen's state in one StateFlow, and each method updates it by writing a new or
 * copied value. Construction reads the navigation arguments and calls refresh, which loads either
 * the followed sports' leagues or the fixtures of the given league. openEvent searches every
 * playlist for channels carrying an event and feeds each playlist's result to toggleSelection as a
 * tab; in watch mode it then previews the first channel found through previewChannel. reset ends
 * the search and the preview. The load, search and preview jobs are each cancelled before a new
 * one is stored, so an older one cannot keep writing results.
 */
package app.player.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppPreferences
import app.data.query.ChannelDao
import app.data.query.PlaylistDao
import app.home2.SortComparator
import app.player2.LivePlayer
import app.recording.RecordingScheduler
import app.sync2.CustomGroupSyncRepository
import app.sync2.SportsArtwork
import app.sync2.SportsChannel
import app.sync2.SportsEvent
import app.sync2.SportsLeague
import app.sync2.SportsMatcher
import data.reminder.ReminderRepository
import data.reminder.TeamReminderStore
import com.brivetor.app.data.local.entity.PlaylistEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.playlist.PlaylistRepository

internal class SportsViewModel(
    private val sportsRepository: SportsMatcher,
    private val livePlayerHolder: LivePlayer,
    private val playlistRepository: PlaylistRepository,
    private val appPreferences: AppPreferences,
    private val recordings: RecordingScheduler,
    private val channelDao: ChannelDao?,
    private val playlistDao: PlaylistDao?,
    internal val reminders: ReminderRepository,
    private val remoteSettings: CustomGroupSyncRepository,
    private val teamReminders: TeamReminderStore,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    val playlistId: Long
    val leagueId: String
    /**
     * Each job field holds the latest coroutine of its kind.
     */
    private var loadJob: Job? = null
    private var refreshJob: Job? = null
    private var previewJob: Job? = null
    private var watchJob: Job? = null
    private var autoSelectEnabled: Boolean = false
    /**
     * While set, toggleSelection keeps the active tab even if that tab finished empty; openEvent
     * resets it to false.
     */
    private var selectionPinned: Boolean = false
    /**
     * This is the match to open once the schedule contains it. A blank navigation value counts as
     * absent, and the field is cleared after opening, so the match opens at most once.
     */
    private var matchId: String?
    private var featuredArtwork: SportsArtwork

    internal val _uiState: MutableStateFlow<SportsUiState>

    val uiState: StateFlow<SportsUiState>

    init {
        // A missing playlistId argument throws IllegalStateException; any Number is accepted and
        // widened to Long.
        val id = savedStateHandle.get<Any>("playlistId")
            ?: throw IllegalStateException("Required value was null.")
        playlistId = (id as Number).toLong()
        leagueId = savedStateHandle["leagueId"] ?: ""
        matchId = savedStateHandle.get<String>("matchId")
            ?.takeUnless { it.isBlank() }
        featuredArtwork = SportsArtwork()

        _uiState = MutableStateFlow(SportsUiState())
        uiState = _uiState.asStateFlow()

        // Loading starts as soon as the view model is created.
        refresh()
    }

    private suspend fun loadSchedule() {
        val loadedFollows = appPreferences.getFollowedSports()
        // The leagues of the followed sports and their fixtures; a failed fixture load leaves the
        // list empty.
        val (leagues, events) = coroutineScope {
            val followed = sportsRepository.loadLeagues().filter { it.sport in loadedFollows }
            val events = runCatching { sportsRepository.loadEvents(followed.map { it.id }) }.getOrDefault(emptyList())
            // This stops the load here if refresh cancelled it, so a stale result does not replace
            // the newer state.
            ensureActive()
            followed to events
        }

        val grouped = leagues.groupBy { it.sport }
            .map { (sport, sportLeagues) -> sport to sportLeagues }
            .sortedBy { (sport, _) -> loadedFollows.indexOf(sport).let { if (it < 0) Int.MAX_VALUE else it } }

        // A match requested on navigation is opened once it shows up in the schedule
        val pendingMatch = matchId
        if (pendingMatch != null) {
            val match = events.firstOrNull { it.id == pendingMatch }
            if (match != null) {
                matchId = null
                // openEvent runs in its own coroutine, outside loadJob.
                viewModelScope.launch { openEvent(match, PlayMode.WATCH) }
            }
        }

        // The first league of the first sport group is highlighted; the value is null when no
        // league matched.
        val featured: SportsLeague? = grouped.firstOrNull()?.second?.firstOrNull()

        val message = if (grouped.isEmpty()) {
            "No competitions for the sports you follow."
        } else {
            null
        }

        // A new SportsUiState replaces the old one instead of a copy, so every field not passed
        // here takes the constructor's default.
        val emptyState = SportsUiState(false, events, leagues = grouped, highlighted = featured, message = message)
        _uiState.value = emptyState
    }

    private fun updateSchedule(matches: List<SportsEvent>) {
        // One timestamp is used for every check, so all the lists agree on the same instant.
        val now = System.currentTimeMillis()
        val live = matches.filter { it.isLive(now) }
        val upcoming = matches.filter { !it.hasStarted(now) && !it.isFinished(now) }
        val recent = emptyList<SportsEvent>()

        // Keep the featured event if it is still in the schedule, otherwise prefer live, recent, then upcoming
        val current = _uiState.value
        // The previous featured event is looked up by id in the new list, so the featured slot
        // gets the fresh copy of the event.
        val previousId = current.featured?.let { previous -> matches.firstOrNull { it.id == previous.id } }
        val newFeatured = previousId ?: live.firstOrNull() ?: recent.firstOrNull() ?: upcoming.firstOrNull()

        // Events with a blank sport are grouped under "Sport".
        val grouped = matches.groupBy { it.sport.ifBlank { "Sport" } }
            .map { (sport, schedule) ->
                sport to schedule.sortedWith(SortComparator(now, 2).thenBy { (it as SportsEvent).startMillis })
            }
            .sortedWith(SortComparator(now, 1).thenByDescending { (it as Pair<*, *>).second.let { events -> (events as List<*>).any { (it as SportsEvent).channels.isNotEmpty() } } })

        val previous = _uiState.value
        val isLeaguePage = leagueId.isNotBlank()
        // A league already in the state is kept; otherwise it is looked up by leagueId in
        // KNOWN_LEAGUES, and it stays null when none matches.
        val league = previous.league ?: SportsMatcher.KNOWN_LEAGUES.firstOrNull { it.id == leagueId }
        // Artwork is renewed only when a previously featured event gives way to a different one.
        // Featured a then b resets it, while no featured event then a keeps featuredArtwork.
        val newArtwork = if (newFeatured?.id != previous.featured?.id && previous.featured != null) SportsArtwork() else featuredArtwork
        val error = if (matches.isEmpty()) {
            if (leagueId.isNotBlank()) "No matches scheduled right now. This competition is between seasons, or its next draw has not been published yet." else "No fixtures found for the sports and region you follow."
        } else null

        val newState = previous.copy(
            isLoading = false, liveNow = live, upcoming = upcoming, featured = newFeatured, featuredArtwork = newArtwork,
            bySport = grouped, league = league, isLeaguePage = isLeaguePage, message = error,
        )
        _uiState.value = newState
    }

    /**
     * Merges one playlist's search result into the tabs: a tab with the same playlist id is
     * replaced in place, otherwise the result is appended. The visible channels then follow the
     * chosen tab.
     */
    private fun toggleSelection(channels: PlaylistChannels) {
        val current = _uiState.value
        val previousTabs = current.searchTabs
        val newId = channels.playlistId

        val updatedTabs = if (previousTabs.any { link -> link.playlistId == newId }) {
            previousTabs.map { link -> if (link.playlistId == newId) channels else link }
        } else {
            previousTabs + channels
        }

        // Switch to the new playlist when the active one finished without channels, unless the user pinned it
        val activePlaylist = current.searchTab ?: newId
        val currentTab = updatedTabs.firstOrNull { it.playlistId == activePlaylist }
        // For example, if active playlist 1 finished with no channels and playlist 2 arrives with
        // channels while nothing is pinned, playlist 2 becomes active.
        val effectivePlaylist = if (!selectionPinned && currentTab?.done == true &&
            currentTab.channels.isEmpty() && channels.channels.isNotEmpty()) {
            newId
        } else {
            activePlaylist
        }

        val effectiveTab = updatedTabs.firstOrNull { it.playlistId == effectivePlaylist }
        _uiState.value = current.copy(
            onYourChannels = effectiveTab?.channels ?: emptyList(),
            searchTabs = updatedTabs,
            searchTab = effectivePlaylist,
        )
    }

    /**
     * Ends the current channel search and preview while leaving the schedule fields as they are.
     * The player is stopped only if a preview was showing.
     */
    fun reset() {
        watchJob?.cancel()
        previewJob?.cancel()
        if (_uiState.value.previewChannel != null) {
            livePlayerHolder.stopChannel(false)
        }
        val current = _uiState.value
        val newState = current.copy(
            searchingFor = null,
            onYourChannels = emptyList(),
            searchDone = false,
            searchTabs = emptyList(),
            searchTab = null,
            pendingChannel = null,
            previewChannel = null,
        )
        _uiState.value = newState
    }

    fun openEvent(event: SportsEvent, purpose: PlayMode) {
        watchJob?.cancel()
        // A new event unpins the tab choice, so toggleSelection may switch tabs again.
        selectionPinned = false
        val current = _uiState.value
        val newState = current.copy(
            searchingFor = event,
            matchDetails = null,
            searchPurpose = purpose,
            onYourChannels = emptyList(),
            searchDone = false,
            searchTabs = emptyList(),
            searchTab = playlistId,
            pendingChannel = null,
            previewChannel = null,
        )
        _uiState.value = newState

        if (purpose == PlayMode.WATCH) {
            // Watching previews the first channel found for the event, unless another is
            // previewed by then or another event was opened.
            viewModelScope.launch {
                // This suspends until the search finishes or channels appear; found is null when
                // the search ends with none.
                val found = _uiState.first { it.searchDone || it.onYourChannels.isNotEmpty() }.onYourChannels.firstOrNull()
                // After reset, searchingFor is null, so this check also drops the automatic
                // preview.
                if (found != null && _uiState.value.previewChannel == null && _uiState.value.searchingFor?.id == event.id) {
                    previewChannel(found)
                }
            }
        }
        // Stored so the next openEvent or reset can cancel it.
        // Each playlist's channels that carry the event, the active playlist first, as one tab each.
        watchJob = viewModelScope.launch {
            // A missing dao gives no rows, so searchDone is set without any tabs.
            val rows = (playlistDao?.getAllPlaylistsSync() as List<*>?).orEmpty().map { it as PlaylistEntity }
            // Because false sorts before true, the playlist whose id equals playlistId is searched
            // first, and the rest keep their order.
            for (row in rows.sortedBy { it.id != playlistId }) {
                // A failed match still adds a finished tab with no channels, which lets
                // toggleSelection move on to a later playlist.
                val found = runCatching { sportsRepository.matchChannels(event, row.id) }.getOrDefault(emptyList())
                ensureActive()
                toggleSelection(PlaylistChannels(row.id, row.displayName, found, true))
            }
            // This is set only after every playlist has been searched, and the watch-mode waiter
            // above resumes on it when no channels were found.
            _uiState.value = _uiState.value.copy(searchDone = true)
        }
    }

    fun refresh() {
        loadJob?.cancel()
        // Cache clearing runs in its own coroutine and is not cancelled along with loadJob.
        viewModelScope.launch { sportsRepository.clearCache() }
        // Without a league id the followed sports' schedule loads, otherwise the league's fixtures.
        loadJob = viewModelScope.launch {
            // The whole state is replaced, so every field not given here returns to the
            // constructor's default.
            _uiState.value = SportsUiState(isLoading = true, isLeaguePage = leagueId.isNotBlank())
            if (leagueId.isBlank()) {
                loadSchedule()
            } else {
                // A failed league load shows as an empty schedule, which updateSchedule reports
                // with the between-seasons message.
                val events = runCatching { sportsRepository.loadEvents(listOf(leagueId)) }.getOrDefault(emptyList())
                ensureActive()
                updateSchedule(events)
            }
        }
    }

    fun previewChannel(channel: SportsChannel) {
        val recordingId = recordings.recordingTap.activeRecording?.channelId
        // Previewing the channel being recorded is allowed; for any other channel, this only sets
        // a notice and leaves the preview unchanged.
        if (recordingId != null && recordingId != channel.channelId) {
            val current = _uiState.value
            val newState = current.copy(notice = "A channel is being recorded. Stop that recording before switching the preview.")
            _uiState.value = newState
            return
        }
        previewJob?.cancel()
        val current = _uiState.value
        // The preview is set before the lookup, so the check below can tell whether it changed in
        // the meantime.
        val newState = current.copy(previewChannel = channel)
        _uiState.value = newState
        // Plays the channel's stream unless the preview moved on while it was looked up.
        previewJob = viewModelScope.launch {
            // A missing dao, a failed lookup and an unknown id each give null, which leads to the
            // notice below.
            val entity = runCatching { channelDao?.getChannelsByIds(channel.playlistId, listOf(channel.channelId))?.firstOrNull() }.getOrNull()
            ensureActive()
            if (entity == null) {
                _uiState.value = _uiState.value.copy(notice = "That channel is no longer in the playlist.")
            } else if (_uiState.value.previewChannel == channel) {
                livePlayerHolder.playChannel(channel.playlistId, channel.channelId, entity.streamUrl, channel.name, channel.programmeTitle)
            }
        }
    }
}
