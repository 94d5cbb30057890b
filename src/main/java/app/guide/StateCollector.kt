/*
 * Watches the first and last visible row indexes, widens them by 25 rows each side, and launches
 * one load for rows not yet in loadedRowIndices, cancelling the previous load job.
 */
package app.guide

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.launch

/**
 * Follows the visible channel rows and loads programs for the rows around them
 * (25 rows on each side) that are not loaded yet.
 */
suspend fun GuideViewModel.collectVisibleRange(listState: LazyListState) {
    snapshotFlow {
        listState.firstVisibleItemIndex to
            (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0)
    }.collect { (first, last) ->
        lastVisibleIndex = last
        onLastVisibleIndexChanged(last)
        // For example, visible rows 10 to 20 give a range of 0 to 45; indexes past the last row
        // are skipped by getOrNull.
        val from = (first - 25).coerceAtLeast(0)
        val to = last + 25
        val state = _uiState.value
        // Nothing loads before rows exist and the window end is set.
        if (state.rows.isNotEmpty() && state.windowEndMillis != 0L) {
            val pending = (from..to).mapNotNull { index ->
                state.rows.getOrNull(index)?.takeIf { index !in loadedRowIndices }
            }
            if (pending.isNotEmpty()) {
                epgLoadJob?.cancel()
                val generation = loadGeneration
                epgLoadJob = scope.launch {
                    loadProgramsForRows(state, pending, generation, from, to)
                }
            }
        }
    }
}
