/*
 * Fills a LazyListScope with one entry per element of items, with side picking the item renderer
 * and the keying scheme. Every entry's content type is its element's runtime class, so the list
 * reuses compositions only among elements of the same class. Both renderers receive items,
 * activeFilter, onTabSelected and showTooltip from the constructor.
 */
package app.playlist

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.catchup.ItemContentLambda
import app.ui.ItemKeyBuilder
import app.ui.LazyItemContent
import app.collect.ComposableLambda

private class LazyColumnContent(
    private val items: List<Any>,
    private val activeFilter: Any,
    private val onTabSelected: (Any) -> Unit,
    private val showTooltip: MutableState<Boolean>,
    private val side: Int
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        val size = items.size;
        when (side) {
            // Side 0 keys entries through ItemKeyBuilder and renders with LazyItemContent; any
            // other side passes a null key, so the list keys entries by position, and renders with
            // ItemContentLambda.
            0 -> scope.items(
                count = size,
                key = { index -> ItemKeyBuilder.invoke(index, items) },
                contentType = { index -> items[index]::class },
                itemContent = ComposableLambda(
                    -632812321,
                    LazyItemContent(
                        items,
                        items,
                        activeFilter,
                        onTabSelected,
                        showTooltip,
                        3
                    ),
                    true
                )
            )
            else -> scope.items(
                count = size,
                key = null,
                contentType = { index -> items[index]::class },
                itemContent = ComposableLambda(
                    -1091073711,
                    ItemContentLambda(
                        onItemClicked = onTabSelected,
                        selectedTabFocusState = showTooltip,
                        unitLockState = activeFilter,
                        capturedMutableState = items
                    ),
                    true
                )
            )
        }
    }
}
