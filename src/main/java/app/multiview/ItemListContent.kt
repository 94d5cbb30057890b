/*
 * Fills a lazy list with one labeled row per category entry. It builds a single ItemRowContent,
 * shares it across all rows, and renders each row by its index.
 */
package app.multiview

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import app.catalog.Category

class ItemListContent(
    private val selectedIndex: Int,
    private val itemContent: (Int) -> Unit,
    private val items: List<Category?>,
    private val showIndicator: Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val itemRowContent = ItemRowContent(selectedIndex, itemContent, items, showIndicator)
        scope.itemsIndexed(items) { index, _ ->
            with(itemRowContent) { Content(index) }
        }
    }
}
