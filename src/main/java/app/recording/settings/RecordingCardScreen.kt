/*
 * Renders two Compose panels for recordings: an editor card that shows a recording's programme
 * details beside its timing and repeat settings, and a full-screen picker dialog with search,
 * option chips, an action tile and a paged item list. The editor keeps no state of its own. Start,
 * end, repeat mode and the focus flag are state holders owned by the caller; the adjust callbacks
 * of the setting rows change them, and Save reads them back at click time. The picker keeps its
 * own query, chosen chip and focus. It reports each change through callbacks and calls onLoadMore
 * whenever the end of its list becomes visible.
 */
package app.recording.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brivetor.app.data.local.entity.RecordingEntity
import components.DialogButton
import components.InfoRow
import components.OptionChip
import components.PickerItemRow
import components.SettingRow
import components.adjustDuration
import components.adjustEnd
import components.dateTimeLabel
import components.dayLabel
import components.nextRepeatMode
import components.shiftDay
import components.shiftStart
import input.SearchTextField
import model.PickerItem
import theme.AccentColor
import theme.CardShape
import theme.IndicatorShape
import theme.PanelBackground
import theme.TextPrimary
import theme.TextSecondary
import tiles.ActionTile

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lays out two equal-weight columns, read-only programme details on the left and the settings and
 * buttons on the right. isRecording switches between two sets of rows. While it is true, the
 * repeat and day rows are replaced by a started-at row, the start row is disabled and the end row
 * receives focusRequester. While it is false, the repeat row receives focusRequester instead. The
 * shared focusRequester is therefore attached to exactly one row, and only that row writes
 * rowFocused.
 */
@Composable
fun RecordingEditorPanel(
    recording: RecordingEntity,
    isRecording: Boolean,
    startMillis: MutableLongState,
    endMillis: MutableLongState,
    focusRequester: FocusRequester,
    onSave: (Long, Long, String) -> Unit,
    onCancel: () -> Unit,
    onDelete: () -> Unit,
    repeatMode: MutableState<String>,
    rowFocused: MutableState<Boolean>
) {
    Row(
        modifier = Modifier
            .widthIn(max = 1000.dp)
            .background(Brush.verticalGradient(listOf(Color(0xFF13253A), Color(0xFF0B1828))), CardShape)
            .border(1.dp, Color.White.copy(alpha = 0.1f), CardShape)
    ) {
        // Left side: programme details
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(28.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The logo and its trailing spacer are added only for a non-blank URL, so without
                // a logo the channel text starts at the left edge.
                if (!recording.logoUrl.isNullOrBlank()) {
                    AsyncImage(
                        model = recording.logoUrl,
                        contentDescription = null,
                        modifier = Modifier.size(62.dp, 40.dp),
                        contentScale = ContentScale.Fit
                    )
                    Spacer(Modifier.width(12.dp))
                }
                Column {
                    Text(
                        text = recording.channelName ?: "",
                        color = TextPrimary,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall
                    )
                    // Reading startMillis and endMillis here means the header recomposes whenever
                    // a setting row shifts the times. The label takes the form "<dayLabel> · HH:mm
                    // – HH:mm", formatted in the default locale.
                    val start = startMillis.longValue
                    val end = endMillis.longValue
                    val format = SimpleDateFormat("HH:mm", Locale.getDefault())
                    val timeRange = dayLabel(start) + " \u00b7 " + format.format(Date(start)) + " \u2013 " +
                        format.format(Date(end))
                    Text(
                        text = timeRange,
                        color = TextSecondary,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
            Spacer(Modifier.height(22.dp))
            Text(
                text = recording.title,
                color = TextPrimary,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = MaterialTheme.typography.headlineSmall
            )
            // The spacer sits inside the check, so a missing or blank subtitle leaves no empty gap
            // under the title.
            if (!recording.subtitle.isNullOrBlank()) {
                Spacer(Modifier.height(10.dp))
                Text(
                    text = recording.subtitle ?: "",
                    color = TextSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 5,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The indicator dot and its label are shown only while the recording is running.
            if (isRecording) {
                Spacer(Modifier.height(14.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier
                            .size(9.dp)
                            .background(Color(0xFFE53935), IndicatorShape)
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = stringResource(2131624693),
                        color = TextPrimary,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }

        // Right side: recording settings and actions
        Column(
            modifier = Modifier
                .weight(1f)
                .background(Color.Black.copy(alpha = 0.22f), RectangleShape)
                .padding(horizontal = 26.dp, vertical = 24.dp)
        ) {
            // The clock text is formatted from Date() during composition, so it only changes when
            // this panel recomposes. It does not tick on its own.
            val now = SimpleDateFormat("HH:mm \u00b7 EEE d MMM", Locale.getDefault()).format(Date())
            Text(
                text = now,
                modifier = Modifier.align(Alignment.End),
                color = TextSecondary,
                style = MaterialTheme.typography.labelMedium
            )
            Spacer(Modifier.height(10.dp))
            Text(
                text = stringResource(2131624703),
                color = TextPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(14.dp))
            InfoRow(stringResource(2131624648), recording.title)
            if (isRecording) {
                // A running recording shows when it actually started, falling back to the scheduled start
                InfoRow(
                    stringResource(2131624707),
                    dateTimeLabel(recording.startedAtMillis?.takeIf { it > 0L } ?: recording.startAtMillis)
                )
            } else {
                // Repeat mode is stored as a string. Only "daily" and "weekly" get their own
                // labels, and any other value, including an unknown one, shows the third label.
                // Left or right adjustments pass the delta to nextRepeatMode, and its result is
                // written back into the shared state.
                SettingRow(
                    label = stringResource(2131624649),
                    value = stringResource(
                        when (repeatMode.value) {
                            "daily" -> 2131624689
                            "weekly" -> 2131624691
                            else -> 2131624690
                        }
                    ),
                    focusRequester = focusRequester,
                    onFocusChange = { focused -> rowFocused.value = focused },
                    onAdjust = { delta -> repeatMode.value = nextRepeatMode(repeatMode.value, delta) }
                )
                // The day row hands both state holders to shiftDay, so the helper can move start
                // and end together.
                SettingRow(
                    label = stringResource(2131624636),
                    value = dayLabel(startMillis.longValue),
                    onAdjust = { delta -> shiftDay(startMillis, endMillis, delta) }
                )
            }
            // Truncating integer division turns the span into whole minutes, and a negative span
            // is clamped to zero. For example, an end 95.5 minutes after start gives 95 minutes,
            // which is shown as "01:35". An end before start shows "00:00".
            val minutes = ((endMillis.longValue - startMillis.longValue) / 60000L).coerceAtLeast(0L)
            val duration = String.format(Locale.getDefault(), "%02d:%02d", minutes / 60, minutes % 60)
            SettingRow(
                label = stringResource(2131624644),
                value = duration,
                onAdjust = { delta -> adjustDuration(isRecording, startMillis, endMillis, delta) }
            )
            // The start row stays visible while recording but is disabled, so only the duration
            // and end can be changed on a running recording.
            SettingRow(
                label = stringResource(2131624706),
                value = dateTimeLabel(startMillis.longValue),
                enabled = !isRecording,
                onAdjust = { delta -> shiftStart(startMillis, endMillis, delta) }
            )
            // The end row is the focus target only while recording. Its focus callback ignores
            // changes otherwise, so it cannot overwrite the flag set by the repeat row.
            SettingRow(
                label = stringResource(2131624647),
                value = dateTimeLabel(endMillis.longValue),
                focusRequester = if (isRecording) focusRequester else null,
                onFocusChange = { focused -> if (isRecording) rowFocused.value = focused },
                onAdjust = { delta -> adjustEnd(isRecording, startMillis, endMillis, delta) }
            )
            Spacer(Modifier.height(18.dp))
            // Save reads the live state values when clicked rather than values captured at
            // composition, so the last adjustments are included.
            DialogButton(
                text = stringResource(2131624694),
                onClick = { onSave(startMillis.longValue, endMillis.longValue, repeatMode.value) }
            )
            Spacer(Modifier.height(10.dp))
            DialogButton(
                text = stringResource(2131624759),
                onClick = { onCancel() }
            )
            // The destructive button appears only when the recording id is non-zero. Its label
            // depends on whether the recording is running.
            if (recording.id != 0L) {
                Spacer(Modifier.height(10.dp))
                DialogButton(
                    text = stringResource(if (isRecording) 2131624708 else 2131624637),
                    destructive = true,
                    onClick = { onDelete() }
                )
            }
        }
    }
}

/**
 * Shows a centred panel over a dimmed full-screen backdrop. requireDetail selects the title and
 * action-tile texts, hides the hint and keeps only items that have a detail. It also passes
 * showDetail to each row. The search field gets focus on first composition, so typing can start at
 * once.
 */
@Composable
fun ItemPickerDialog(
    requireDetail: Boolean,
    message: String,
    hint: String?,
    onQueryChange: (String) -> Unit,
    options: List<String>,
    onOptionSelected: (String) -> Unit,
    onActionClick: () -> Unit,
    pickerItems: List<PickerItem>,
    onLoadMore: () -> Unit,
    onItemClick: (PickerItem) -> Unit
) {
    // The query is held locally and mirrored to onQueryChange on every edit. The caller gets each
    // intermediate text and is expected to update pickerItems in response.
    val query = remember { mutableStateOf("") }
    // Starts as null, so no chip is highlighted until the user taps one. This state is not reset
    // when options changes, and a selection that is no longer in the list simply highlights
    // nothing.
    val selectedOption = remember { mutableStateOf<String?>(null) }
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, this runs once when the dialog enters composition. Later recompositions do
    // not move focus back to the search field.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.72f), RectangleShape),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 720.dp)
                .fillMaxWidth()
                .heightIn(max = 640.dp)
                .clip(CardShape)
                .background(PanelBackground, RectangleShape)
                .border(1.dp, Color.White.copy(alpha = 0.1f), CardShape)
                .padding(24.dp)
        ) {
            Text(
                text = stringResource(if (requireDetail) 2131624198 else 2131624203),
                color = TextPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = message,
                modifier = Modifier.padding(top = 4.dp),
                color = TextSecondary,
                style = MaterialTheme.typography.bodyMedium
            )
            // The hint is shown only when it is non-null, not blank and requireDetail is false. In
            // every other case the hint text is skipped entirely.
            val shownHint = if (hint == null || requireDetail || hint.isBlank()) null else hint
            if (shownHint != null) {
                Text(
                    text = stringResource(2131624196, shownHint),
                    modifier = Modifier.padding(top = 6.dp),
                    color = AccentColor,
                    style = MaterialTheme.typography.labelMedium
                )
            }
            SearchTextField(
                value = query.value,
                onValueChange = { text ->
                    query.value = text
                    onQueryChange(text)
                },
                placeholder = stringResource(2131624202),
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .padding(top = 14.dp)
            )
            // The chip row is drawn only for two or more options. A single option would offer no
            // choice, so it is not shown.
            if (options.size > 1) {
                LazyRow(
                    modifier = Modifier.padding(top = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    items(options) { option ->
                        OptionChip(
                            option = option,
                            selected = selectedOption.value == option,
                            onClick = {
                                selectedOption.value = option
                                onOptionSelected(option)
                            }
                        )
                    }
                }
            }
            ActionTile(
                title = stringResource(if (requireDetail) 2131624199 else 2131624194),
                subtitle = stringResource(if (requireDetail) 2131624200 else 2131624195),
                onClick = onActionClick,
                modifier = Modifier.padding(top = 12.dp)
            )
            // In detail mode, items with a null or blank detail are dropped before both the empty
            // check and the list. Given three items where one lacks a detail, two rows show, and
            // lastIndex becomes 1.
            val shownItems = if (requireDetail) pickerItems.filter { !it.detail.isNullOrBlank() } else pickerItems
            // The empty message also appears when filtering removes every item. In that case no
            // list state exists, so onLoadMore is never called from this branch.
            if (shownItems.isEmpty()) {
                Text(
                    text = stringResource(2131624197),
                    modifier = Modifier.padding(top = 18.dp),
                    color = TextSecondary,
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                val listState = rememberLazyListState()
                // Ask for more items once the last one is visible
                val reachedEnd = remember(shownItems.size) {
                    derivedStateOf {
                        (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1) >= shownItems.lastIndex
                    }
                }
                // Keying on both the flag and the size means that if a load appends items while
                // the end is still on screen, the effect runs again and asks for the next page. It
                // stops once the end scrolls out of view or the size stops changing.
                LaunchedEffect(reachedEnd.value, shownItems.size) {
                    if (reachedEnd.value) onLoadMore()
                }
                LazyColumn(
                    modifier = Modifier.padding(top = 10.dp),
                    state = listState
                ) {
                    items(shownItems) { item ->
                        PickerItemRow(
                            item = item,
                            showDetail = requireDetail,
                            onClick = { onItemClick(item) }
                        )
                    }
                }
            }
        }
    }
}
