/*
 * Builds the item renderer for a lazy list whose element type depends on kind. Kinds 0 and 1 draw
 * track options in a themed surface marked by their selected flag, and any other kind draws a
 * pickable channel row. Each branch remembers its click handler keyed on the callback and the
 * item, so recomposition reuses it until either changes.
 */
package app.player2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.ui.DeferredAction
import app.groups.PickableChannel
import app.recording.ui.LiveTvComponents
import app.parcel.SelectionItem

    /**
     * Items must match kind: an element of the wrong type makes the cast throw a
     * ClassCastException while the row is rendered.
     */
    private fun LazyItemContent2(
        kind: Int,
        items: List<Any>,
        onItemClick: (Any) -> Unit
    ): @Composable LazyItemScope.(Int) -> Unit = { index ->
            when (kind) {

                0 -> {
                    // The index comes from the lazy list and must be within bounds of items.
                    val item = items[index] as TrackOption
                    val handleClick = remember(onItemClick, item) {
                        ItemSelectAction(onItemClick, item, 0)
                    }
                    LiveTvComponents.ThemedSurface(
                        selected = item.selected,
                        onClick = handleClick,
                        content = ContentSlotLambda(item, 0)
                    )
                }

                1 -> {
                    val item = items[index] as TrackOption
                    val handleClick = remember(onItemClick, item) {
                        ItemSelectAction(onItemClick, item, 1)
                    }
                    LiveTvComponents.ThemedSurface(
                        selected = item.selected,
                        onClick = handleClick,
                        content = ContentSlotLambda(item, 1)
                    )
                }

                else -> {
                    val item = items[index] as PickableChannel
                    val handleClick = remember(onItemClick, item) {
                        DeferredAction(onItemClick, item, 6)
                    }
                    SelectionItem(
                        item = item,
                        onClick = handleClick
                    )
                }
            }
    }
