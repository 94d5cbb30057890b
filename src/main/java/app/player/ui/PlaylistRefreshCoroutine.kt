/*
 * Refreshes the sports screen. It first resets the state to loading, then takes one of two paths.
 * Without a league id it syncs the saved entries and the schedule. With one, it loads events while
 * league info and channels load concurrently, publishes the events, merges league and channels,
 * opens a pending event if it is now present, and finally loads artwork for the selected event.
 */
package app.player.ui

import androidx.lifecycle.viewModelScope
import app.sync2.SportsArtwork
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Reloads the screen: without a league id it refreshes the saved list (at most 2.5 s) and the schedule,
 * otherwise it loads the events, league and channels into the UI state.
 */
class PlaylistRefreshCoroutine(
    private val viewModel: SportsViewModel,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val sportsLeagueIds = viewModel.sportsLeagueIdId
        // This replaces the whole state, not a copy, so earlier fields are cleared. `hasLeagueId`
        // is true only when the id has a non-whitespace character.
        viewModel.uiState.value = SportsUiState(isLoading = true, hasLeagueId = !sportsLeagueIds.isBlank())
        if (sportsLeagueIds.isBlank()) {
            val previousEntries = viewModel.appPreferences.storedEntries()
            // The fetch result is ignored, and a timeout just returns null. Any change to the
            // stored entries is then detected by comparing them with the earlier snapshot, and a
            // change forces a schedule sync.
            withTimeoutOrNull(2500L) { PlaylistDetailsFetcher(viewModel).invoke() }
            val entriesChanged = viewModel.appPreferences.storedEntries() != previousEntries
            // This is launched in viewModelScope and not awaited, so `loadSchedule` runs right
            // away and the sync outlives this coroutine.
            viewModel.viewModelScope.launch { viewModel.updateSchedule(forceSync = entriesChanged) }
            viewModel.loadSchedule()
            return
        }
        val leagueJob = coroutineScope.async { LeagueInfoFetcher(viewModel).invoke() }
        val channelsJob = coroutineScope.async { ChannelListFetcher(viewModel).invoke() }
        val events = try {
            val repository = viewModel.sportsRepository
            withContext(Dispatchers.IO) { repository.loadEvents(sportsLeagueIds) }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            emptyList()
        }
        viewModel.artwork = SportsArtwork()
        viewModel.publishEvents(events)
        // The state read here is the base for the final update, after both jobs finish.
        val baseState = viewModel.uiState.value
        // A null league result keeps the league already in the state.
        val league = leagueJob.await() ?: viewModel.uiState.value.league
        val channels = channelsJob.await()
        viewModel.uiState.value = baseState.copy(league = league, channels = channels)

        val pendingId = viewModel.pendingEventId
        // The pending id is cleared only when a loaded event matches it. Otherwise it stays set
        // for a later refresh.
        if (pendingId != null) {
            val pendingEvent = events.firstOrNull { it.id == pendingId }
            if (pendingEvent != null) {
                viewModel.pendingEventId = null
                viewModel.openEvent(pendingEvent, EventAction.WATCH)
            }
        }
        if (events.isEmpty()) return
        val selectedEvent = viewModel.uiState.value.selectedEvent ?: return
        viewModel.artwork = try {
            val repository = viewModel.sportsRepository
            withContext(Dispatchers.IO) { repository.loadArtwork(selectedEvent) }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            SportsArtwork()
        }
        val artwork = viewModel.artwork
        // The events are published a second time only if at least one artwork field was filled. An
        // empty SportsArtwork, for example after a load error, causes no republish.
        if (artwork.poster != null || artwork.banner != null || artwork.thumbnail != null ||
            artwork.logo != null || artwork.fanart != null || artwork.badge != null
        ) {
            viewModel.publishEvents(events)
        }
    }
}
