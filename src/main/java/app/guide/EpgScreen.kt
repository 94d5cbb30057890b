/*
 * Draws the TV guide from the view model's state, toast and conflict flows, with the group list on
 * the left and one programme row per channel on the right. Each programme tap is routed to live
 * playback, catch-up or the recording options, according to how the programme's times compare with
 * the clock. The open options pair and the pending repeat booking are held in EpgRoute and handed
 * to GuideDialogs, which sets them back to null once a choice is made. For a programme still to
 * come, the options dialog fills the repeat state, and the repeat dialog then passes the chosen
 * pattern to RecordingRepeatHandler.
 */
package app.guide

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.catalog.Channel
import app.catalog.EpgProgram
import app.ui.ChipItem
import app.ui.RecordingConflictDialog
import app.ui.compose.RecordingOptionsDialog
import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

private val GuideBackground = Color(0xFF101418)
private val GuideAccent = Color(0xFF4FC3F7)
/**
 * ProgrammeCell picks one of these three backgrounds by the programme's times; a selected cell
 * takes the accent colour instead.
 */
private val OnAirCell = Color(0xFF1E4A66)
private val PastCell = Color(0xFF2A2F36)
private val FutureCell = Color(0xFF1A1F25)
/**
 * Colours the booked dot, which comes before the blue reminder dot when a programme has both.
 */
private val RecordingMark = Color(0xFFE53935)

/**
 * The TV guide: the groups on the left, and for the chosen group one row per channel with its
 * programmes. A channel's name plays it live; a programme on air plays the channel, and one that
 * has ended plays from the channel's archive when the channel has one. A programme still to come
 * (or one on air, held) opens the recording options: record it (once, daily or weekly for one to
 * come, from now for one on air) or be reminded when it starts. A red dot marks a booked programme, a
 * blue one a reminder.
 */
@Composable
fun EpgRoute(
    viewModel: GuideViewModel = viewModel(),
    onPlayLive: (Long, String, String) -> Unit,
    onPlayCatchup: (Long, String, EpgProgram) -> Unit,
    onBack: () -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    val toast by viewModel.toastFlow.collectAsState()
    // A non-null conflict value is reduced to a flag that shows the connection-limit prompt.
    val conflict by viewModel.conflictStateFlow.collectAsState()
    // Holds the channel and programme whose options dialog is open; null keeps the dialog closed.
    val options = remember { mutableStateOf<Pair<Channel, EpgProgram>?>(null) }
    // GuideDialogs casts this value to Pair<Channel, RecordingEntity>, so only such a pair or null
    // may be stored here.
    val showRepeatDialog = remember { mutableStateOf<Any?>(null) }
    BackHandler(onBack = onBack)
    GuideDialogs(viewModel, options, showRepeatDialog, conflict != null)
    // The group list keeps the selected group in view, also one chosen at start from the saved one.
    val groupListState = rememberLazyListState()
    // These three holders are shared with scrollToSelectedEffect, which writes the target index
    // into scrollIndex.
    val scrollRunning = remember { mutableStateOf(true) }
    // The value is reassigned on every recomposition, so a running effect reads the latest state
    // and not the one captured when it started.
    val guideState = remember { mutableStateOf(state) }.apply { value = state }
    // Starts at -1, which means no scroll; the list scrolls only once the effect leaves an index
    // of 0 or more.
    val scrollIndex = remember { mutableIntStateOf(-1) }
    // Restarts whenever the selected key or the number of group rows changes, and each restart
    // cancels the earlier run.
    LaunchedEffect(state.selectedRowKey, state.groupRows.size) {
        scrollToSelectedEffect(scrollRunning, guideState, scrollIndex)
        if (scrollIndex.intValue >= 0) groupListState.scrollToItem(scrollIndex.intValue)
    }
    Row(Modifier.fillMaxSize().background(GuideBackground).padding(16.dp)) {
        LazyColumn(Modifier.width(220.dp).fillMaxHeight(), state = groupListState) {
            // Keys must be unique within the list, since the lazy list rejects duplicate keys.
            items(state.groupRows, key = { it.key }) { group ->
                val marker = if (group.isHeader) (if (group.expanded) "▾ " else "▸ ") else ""
                // Header rows get an open or closed arrow, and indented rows start 24 dp in rather
                // than 8.
                Text(
                    marker + group.label,
                    color = if (group.key == state.selectedRowKey) GuideAccent else Color.White,
                    modifier = Modifier.fillMaxWidth().clickable { viewModel.selectGroup(group.key) }
                        .padding(start = if (group.indented) 24.dp else 8.dp, top = 10.dp, bottom = 10.dp),
                )
            }
        }
        Column(Modifier.weight(1f).fillMaxHeight()) {
            // Only one message shows, in this order: the empty message, then the notice, then the
            // toast.
            val message = state.emptyMessage ?: state.noticeMessage ?: toast
            if (message != null) Text(message, color = Color(0xFFFFCC80), modifier = Modifier.padding(8.dp))
            // The loading line sits above the rows and does not hide them.
            if (state.isLoading) Text(stringResource(R.string.guide_loading), color = Color.White, modifier = Modifier.padding(8.dp))
            LazyColumn(Modifier.fillMaxSize()) {
                // The key joins the playlist id and the channel id, so the same channel id in two
                // playlists does not clash.
                itemsIndexed(state.rows, key = { _, row -> "${row.channel.playlistId}|${row.channel.id}" }) { index, row ->
                    LaunchedEffect(index) { viewModel.maybeLoadMore(index) }
                    val channel = row.channel
                    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                        // A null category is passed as an empty string.
                        Text(
                            channel.name,
                            color = if (index == state.selectedChannelIndex) GuideAccent else Color.White,
                            maxLines = 1,
                            modifier = Modifier.width(180.dp)
                                .clickable { onPlayLive(channel.playlistId, channel.id, channel.categoryId.orEmpty()) }
                                .padding(8.dp),
                        )
                        LazyRow {
                            // Programme ids serve as keys, so they must be unique within one
                            // channel's row.
                            items(row.programmes, key = { it.id }) { programme ->
                                // A booked recording covers the programme (its padding around it); a reminder starts with it.
                                val booked = state.bookedSlots.any {
                                    // A booking with padding still matches. For example, a booking
                                    // from 19:55 to 21:05 covers a programme from 20:00 to 21:00,
                                    // but one starting at 20:05 does not.
                                    it.programme.channelId == channel.id && it.start <= programme.startTimeMillis && it.end >= programme.endTimeMillis
                                }
                                // A reminder matches only when its start equals the programme's
                                // start exactly.
                                val reminded = state.remindedSlots.any { it.programme.channelId == channel.id && it.start == programme.startTimeMillis }
                                // A cell is selected when its programme equals the state's
                                // selected programme.
                                ProgrammeCell(programme, programme == state.selectedProgramme, channel, booked, reminded, onPlayLive, onPlayCatchup) {
                                    options.value = channel to programme
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Needed for combinedClickable, which gives the cell both a tap and a long press.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ProgrammeCell(
    programme: EpgProgram,
    selected: Boolean,
    channel: Channel,
    booked: Boolean,
    reminded: Boolean,
    onPlayLive: (Long, String, String) -> Unit,
    onPlayCatchup: (Long, String, EpgProgram) -> Unit,
    onOptions: () -> Unit,
) {
    // The cell's status reflects the clock at the moment it is composed.
    val now = System.currentTimeMillis()
    // A programme whose end equals now already counts as ended, not on air.
    val ended = programme.endTimeMillis <= now
    val onAir = programme.startTimeMillis <= now && !ended
    // Four dp a minute, so half an hour is 120 dp wide; short programmes keep room for their time.
    val minutes = ((programme.endTimeMillis - programme.startTimeMillis) / 60_000L).coerceAtLeast(20L)
    // Each cell formats its start as 24-hour hours and minutes in the device locale.
    val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(programme.startTimeMillis))
    Text(
        buildAnnotatedString {
            // Both dots can show at once, the booked one first.
            if (booked) withStyle(SpanStyle(color = RecordingMark)) { append("● ") }
            if (reminded) withStyle(SpanStyle(color = GuideAccent)) { append("● ") }
            append("$time  ${programme.title}")
        },
        color = Color.White,
        maxLines = 1,
        modifier = Modifier.width((minutes * 4).toInt().dp).padding(end = 2.dp)
            .background(if (selected) GuideAccent.copy(alpha = 0.45f) else if (onAir) OnAirCell else if (ended) PastCell else FutureCell)
            .combinedClickable(onLongClick = { if (onAir) onOptions() }) {
                // On air plays live, and ended plays catch-up only when the channel has it. An
                // ended programme without catch-up does nothing, and one still to come opens the
                // options. A long press opens the options only for a programme on air.
                when {
                    onAir -> onPlayLive(channel.playlistId, channel.id, channel.categoryId.orEmpty())
                    ended && channel.hasCatchup -> onPlayCatchup(channel.playlistId, channel.id, programme)
                    !ended -> onOptions()
                }
            }
            .padding(horizontal = 8.dp, vertical = 10.dp),
    )
}

/**
 * The recording options of the chosen programme, the repeat choice of a booking and the
 * connection-limit prompt of a recording that would start now.
 */
@Composable
private fun GuideDialogs(
    viewModel: GuideViewModel,
    options: androidx.compose.runtime.MutableState<Pair<Channel, EpgProgram>?>,
    showRepeatDialog: androidx.compose.runtime.MutableState<Any?>,
    conflict: Boolean,
) {
    // A null value means no programme has been chosen, so no options dialog is shown.
    val chosen = options.value
    if (chosen != null) {
        val (channel, programme) = chosen
        val format = SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault())
        // The text joins the channel name, the start as weekday, day, month and time, and the end
        // time alone.
        val whenText = "${channel.name} · ${format.format(Date(programme.startTimeMillis))} – " +
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(programme.endTimeMillis))
        // Each of the three callbacks first clears options, which closes this dialog.
        RecordingOptionsDialog(
            programme.title,
            whenText,
            onRecord = {
                options.value = null
                // One on air records from now; one to come is booked once or repeatedly.
                if (programme.startTimeMillis <= System.currentTimeMillis()) {
                    // Launched in the view model's scope, so the request keeps running after the
                    // dialog leaves the composition.
                    viewModel.viewModelScope.launch { viewModel.recordProgramme(channel, programme, false) }
                } else {
                    // Builds a waiting live recording from the programme's times and the channel's
                    // stream URL. It is not saved here; it waits for the repeat choice.
                    showRepeatDialog.value = channel to RecordingEntity(
                        kind = RecordingEntity.KIND_LIVE, state = RecordingEntity.STATE_WAITING, playlistId = channel.playlistId,
                        channelId = channel.id, title = programme.title, subtitle = programme.description, sourceUrl = channel.streamUrl,
                        startAtMillis = programme.startTimeMillis, endAtMillis = programme.endTimeMillis,
                    )
                }
            },
            onRemind = {
                options.value = null
                viewModel.viewModelScope.launch { viewModel.setReminder(channel, programme) }
            },
            onCancel = { options.value = null },
        )
    }
    // The cast relies on the assignment above, the only shown place where this state gets a
    // non-null value.
    @Suppress("UNCHECKED_CAST")
    val booking = showRepeatDialog.value as Pair<Channel, RecordingEntity>?
    if (booking != null) {
        val (channel, recording) = booking
        // A new handler is made only when the booking pair changes, and it receives the repeat
        // state along with the booking.
        val onRepeat = remember(booking) { RecordingRepeatHandler(viewModel, channel, recording, showRepeatDialog) }
        // Dismissing the dialog drops the booking without recording anything.
        Dialog(onDismissRequest = { showRepeatDialog.value = null }) {
            Column(Modifier.background(GuideBackground).padding(24.dp)) {
                Text(recording.title, color = Color.White, modifier = Modifier.padding(bottom = 12.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Each chip passes the booking's own start and end with its pattern string:
                    // "once", "daily" or "weekly".
                    for ((label, pattern) in listOf(R.string.guide_repeat_once to "once", R.string.guide_repeat_daily to "daily",
                        R.string.guide_repeat_weekly to "weekly")) {
                        ChipItem(stringResource(label)) { onRepeat(recording.startAtMillis, recording.endAtMillis, pattern) }
                    }
                }
            }
        }
    }
    if (conflict) {
        // The focus requester and dialog state are remembered, so they last while the prompt stays
        // shown.
        val focus = remember { FocusRequester() }
        val dialogState = remember { mutableStateOf<Any?>(true) }
        // Dismissing the dialog window has the same effect as the prompt's own dismiss action.
        Dialog(onDismissRequest = viewModel::dismissConnectionPrompt) {
            RecordingConflictDialog(false, focus, viewModel::confirmConnectionPrompt, viewModel::dismissConnectionPrompt, {}, dialogState)
        }
    }
}
