/*
 * Adds one lazy list item per row, delegating each item's content to a RowItemContent built from
 * the same rows, callback and mode.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope

private class RowListLazyRow(
    private val rows: List<Any?>,
    private val content: (Any?, Any?) -> Unit,
    private val mode: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(rows.size, itemContent = RowItemContent(rows, content, mode))
    }
}
