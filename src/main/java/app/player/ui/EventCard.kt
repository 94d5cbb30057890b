/*
 * Draws the sports screens from SportsViewModel.uiState, choosing one view per composition in a
 * fixed order: the action sheet when actionsFor is set, else the opened fixture's channel search
 * when searchingFor is set, else the fixture sections and the leagues grouped by sport. The screen
 * and selectEvent write actionsFor straight into the view model's _uiState, while the search is
 * closed through reset. Back presses unwind in the same order: the sheet first, then the search,
 * then onBack.
 */
package app.player.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.sync2.SportsEvent
import com.brivetor.app.R
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch

/** The sports screens that the navigation graph routes to, drawn from [SportsViewModel]'s state. */
object EventCard {
    /**
     * The followed sports' leagues and fixtures, or one league's fixtures, and for an opened fixture the
     * channels of each playlist that carry it. A fixture held opens its actions: watch it, or be reminded at
     * kick-off. [onRoute] opens a league's page by its id; [onPlay] plays a
     * channel (playlist id, channel id, channel name). [title] replaces the heading when given.
     */
    @Composable
    fun EventScreen(
        title: String?,
        onBack: () -> Unit,
        onRoute: (String) -> Unit,
        onPlay: (Long, String, String) -> Unit,
    ) {
        val viewModel: SportsViewModel = viewModel()
        val state by viewModel.uiState.collectAsState()
        val opened = state.searchingFor
        val actionsFor = state.actionsFor
        // Remembered per view model, so the handlers keep their identity across recompositions;
        // onOpen takes row taps and the Watch button, onSelect takes long presses.
        val onOpen = remember(viewModel) { PlayerActionHandler(viewModel, 0) }
        val onSelect = remember(viewModel) { PlayerActionHandler(viewModel, 1) }
        // Leaving the sheet falls back to whichever view searchingFor selects, so one back press
        // closes a single layer.
        BackHandler {
            if (actionsFor != null) viewModel._uiState.value = state.copy(actionsFor = null)
            else if (opened != null) viewModel.reset() else onBack()
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                // Falls back from title to the league's name to the resource; with title null on a
                // league page, the league's name is the heading.
                Text(title ?: state.league?.name ?: stringResource(R.string.sports_title), style = MaterialTheme.typography.headlineMedium)
            }
            // Loading, message and notice are checked separately, so several of them can show
            // together.
            if (state.isLoading) item { Text(stringResource(R.string.sports_loading)) }
            state.message?.let { message -> item { Text(message) } }
            state.notice?.let { notice -> item { Text(notice) } }
            // The sheet wins over an opened search, since both fields can be set at once.
            if (actionsFor != null) {
                item { Text(actionsFor.name, style = MaterialTheme.typography.titleLarge) }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Clears the sheet before handing the fixture to the same handler a row
                        // tap uses.
                        Button(onClick = { viewModel._uiState.value = state.copy(actionsFor = null); onOpen(actionsFor) }) {
                            Text(stringResource(R.string.sports_watch))
                        }
                        // Runs in the view model's scope, so the reminder work is not tied to this
                        // composition; ReminderAction is invoked as a function.
                        Button(onClick = { viewModel.viewModelScope.launch { ReminderAction(viewModel, actionsFor)() } }) {
                            Text(stringResource(R.string.guide_option_remind))
                        }
                        Button(onClick = { viewModel._uiState.value = state.copy(actionsFor = null) }) { Text(stringResource(R.string.sports_close)) }
                    }
                }
            } else if (opened != null) {
                item { Text(opened.name, style = MaterialTheme.typography.titleLarge) }
                // One heading per playlist with its match count; lazy keys must be unique, so each
                // playlistId may appear only once.
                items(state.searchTabs, key = { it.playlistId }) { tab ->
                    Text("${tab.name} (${tab.channels.size})", style = MaterialTheme.typography.titleMedium)
                }
                // The note waits for searchDone, so no "no channels" text shows while the searches
                // are still running.
                if (state.searchDone && state.onYourChannels.isEmpty()) {
                    item { Text(stringResource(R.string.sports_no_channels)) }
                }
                // The key joins both ids: playlist 7 and channel "101" give "7|101", so the same
                // channel id in two playlists stays distinct.
                items(state.onYourChannels, key = { it.playlistId.toString() + "|" + it.channelId }) { channel ->
                    Text(
                        channel.name,
                        modifier = Modifier.clickable { onPlay(channel.playlistId, channel.channelId, channel.name) }.padding(vertical = 4.dp),
                    )
                }
                // Closing goes through reset rather than a state copy, the same call the back
                // handler uses.
                item { Button(onClick = viewModel::reset) { Text(stringResource(R.string.sports_close)) } }
            } else {
                // Outside a league page the schedule load puts all the followed leagues' fixtures here.
                val firstTitle = if (state.isLeaguePage) R.string.sports_live_now else R.string.sports_fixtures
                // Both headings label the same liveNow list: live now on a league page, fixtures
                // elsewhere.
                eventSection(firstTitle, state.liveNow, onOpen, onSelect)
                eventSection(R.string.sports_upcoming, state.upcoming, onOpen, onSelect)
                // Sports are shown in the order the leagues map iterates, each followed by its
                // leagues.
                for ((sport, leagues) in state.leagues) {
                    item { Text(sport, modifier = Modifier.padding(top = 16.dp), style = MaterialTheme.typography.titleLarge) }
                    // Tapping a league passes its id to onRoute, which opens that league's page.
                    items(leagues, key = { it.id }) { league ->
                        Text(league.name, modifier = Modifier.clickable { onRoute(league.id) }.padding(vertical = 4.dp))
                    }
                }
            }
        }
    }

    /** Opens the actions of [event]: the sheet that watches it or sets its reminder. */
    internal fun selectEvent(viewModel: SportsViewModel, event: SportsEvent) {
        // Reads the current value and changes only actionsFor, so the rest of the state is kept.
        viewModel._uiState.value = viewModel._uiState.value.copy(actionsFor = event)
    }

    private fun androidx.compose.foundation.lazy.LazyListScope.eventSection(
        titleRes: Int,
        events: List<SportsEvent>,
        onOpen: (SportsEvent) -> Unit,
        onSelect: (SportsEvent) -> Unit,
    ) {
        // An empty list draws neither rows nor a heading.
        if (events.isEmpty()) return
        item { Text(stringResource(titleRes), modifier = Modifier.padding(top = 16.dp), style = MaterialTheme.typography.titleLarge) }
        // Rows are keyed by event id, so ids within one list must be unique.
        items(events, key = { it.id }) { event -> EventRow(event, onOpen, onSelect) }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun EventRow(event: SportsEvent, onOpen: (SportsEvent) -> Unit, onSelect: (SportsEvent) -> Unit) {
        // A long press goes to onSelect and a tap to onOpen.
        Row(modifier = Modifier.combinedClickable(onLongClick = { onSelect(event) }) { onOpen(event) }.padding(vertical = 4.dp)) {
            Column {
                Text(event.name, style = MaterialTheme.typography.titleMedium)
                // With timeKnown false only the date is shown, with no time; both formats use the
                // device's default locale and time zone.
                val time = if (event.timeKnown) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(event.startMillis))
                    else DateFormat.getDateInstance(DateFormat.SHORT).format(Date(event.startMillis))
                // League and time are joined by a middle dot under the event name.
                Text("${event.league} · $time", style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
