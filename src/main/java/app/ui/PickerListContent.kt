/*
 * Adds one lazy list item per row, keyed by a RowKey and typed by the row value itself. Mode 0
 * pairs RowKey(0) with a PlaylistItemContent built with flag 1. Every other mode pairs RowKey(1)
 * with flag 0. Both PlaylistItemContent calls receive the same rows list twice.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope

private class PickerListContent(
    private val rows: List<Any?>,
    private val title: String,
    private val itemContent: (Any?) -> Any?,
    private val topPadding: d0.p_2,
    private val bottomPadding: d0.p_2,
    private val lazyListState: M.f0_2,
    private val mode: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        when (mode) {
            0 -> {
                val rowKey = RowKey(0)
                // The key lambda indexes rows directly. The contentType lambda uses getOrNull, so
                // an index past the end gives null instead of throwing.
                scope.items(
                    count = rows.size,
                    key = { index ->
                        rowKey(rows[index])
                    },
                    contentType = {
                        rows.getOrNull(it)
                    },
                    itemContent = PlaylistItemContent(rows, title, itemContent, topPadding, rows, bottomPadding, lazyListState, 1)
                )
            }

            else -> {
                val rowKey = RowKey(1)
                scope.items(
                    count = rows.size,
                    key = { index ->
                        rowKey(rows[index])
                    },
                    contentType = {
                        rows.getOrNull(it)
                    },
                    itemContent = PlaylistItemContent(rows, title, itemContent, topPadding, rows, bottomPadding, lazyListState, 0)
                )
            }
        }
    }
}
