/*
 * Builds the contents of a lazy list with up to three sections: playback history, the current
 * program, and upcoming programs. Each section starts with its own header item. The class is
 * itself a function of LazyListScope, so it can be passed wherever list content is expected, and
 * invoking it emits the items in a fixed order. Every row gets the same listState, date and time
 * formats, and filterState.
 */
package app.player2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import app.catalog.EpgProgram
import java.text.SimpleDateFormat

class LazyListContent(
    val topItems: List<PlaybackHistoryItem>,
    val header: EpgProgram?,
    val items: List<EpgProgram>,
    val listState: MutableState<Int>,
    val topItemAction: (PlaybackHistoryItem) -> Unit,
    val dateFormat: SimpleDateFormat,
    val timeFormat: SimpleDateFormat,
    val filterState: androidx.compose.runtime.MutableState<Boolean>,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val modifier: androidx.compose.ui.Modifier,
    val placeholder: EpgProgram?,
    val bottomItemAction: (EpgProgram) -> Unit
) : (LazyListScope) -> Unit {
    /**
     * The order of the scope calls sets the display order: history, then current, then upcoming. A
     * section with nothing to show emits no header either.
     */
    override fun invoke(scope: LazyListScope) {
        val topList = topItems
        if (topList.isNotEmpty()) {
            scope.item { HistorySectionHeader() }
            // Rows are keyed by id, so ids must be unique across the whole list. A repeated key
            // makes Compose throw.
            scope.items(
                topList,
                key = { it.id }
            ) { item ->
                PlaybackHistoryRow(
                    item = item,
                    listState = listState,
                    onClick = topItemAction,
                    dateFormat = dateFormat,
                    timeFormat = timeFormat,
                    filterState = filterState
                )
            }
        }
        // A null header drops both the section header and its row.
        header?.let { current ->
            scope.item { CurrentSectionHeader() }
            scope.item {
                // Only this row receives onClick, modifier and the enabled flag, which is passed
                // as isCurrentlyWatching.
                HeaderRow(
                    program = current,
                    listState = listState,
                    isCurrentlyWatching = enabled,
                    onClick = onClick,
                    modifier = modifier,
                    dateFormat = dateFormat,
                    timeFormat = timeFormat,
                    filterState = filterState
                )
            }
        }
        // With no items, the placeholder (if any) is shown instead
        val effectiveItems = if (items.isEmpty()) {
            // With no items and no placeholder this gives an empty list, so the upcoming section
            // is left out. With a placeholder it gives a single row.
            listOfNotNull(placeholder)
        } else {
            items
        }
        if (effectiveItems.isNotEmpty()) {
            scope.item { UpcomingSectionHeader() }
            scope.items(
                effectiveItems,
                key = { it.id }
            ) { item ->
                ReleaseRow(
                    program = item,
                    listState = listState,
                    onClick = bottomItemAction,
                    dateFormat = dateFormat,
                    timeFormat = timeFormat,
                    filterState = filterState
                )
            }
        }
    }
}
