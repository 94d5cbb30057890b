/*
 * Fills a lazy list with one channel card per row. A single shared ItemCardContent looks up each
 * row's program in headers by channel id and focuses the card at selectedRow.
 */
package app.multiview

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import app.catalog.Channel
import app.catalog.EpgProgram

class RowMapListContent(
    private val rows: List<Channel>,
    private val headers: Map<String, EpgProgram>,
    private val selectedRow: Int,
    private val enabled: Boolean,
    private val onSelect: (Channel) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val itemCardContent = ItemCardContent(rows, headers, selectedRow, enabled, onSelect)
        // The item value is ignored, and each card is built from its index.
        scope.itemsIndexed(rows) { index, _ ->
            with(itemCardContent) { Content(index) }
        }
    }
}
