/*
 * Returns a LazyListScope builder that emits one item per channel in guideState, keyed by keys at
 * the same index and drawn by ItemContentRenderer; keys must cover every channel index and, as
 * Compose requires, be unique.
 */
package app.guide2

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.unit.Dp

private fun TimeAxisCell(
    guideState: MutableState<GuideState>,
    keys: List<Any>,
    entries: List<Any>,
    enabled: Boolean,
    contentPadding: ScrollState,
    rowHeight: Dp,
    drawerCloseTick: MutableIntState,
    listState: MutableState<*>
): LazyListScope.() -> Unit = {
    val renderer = ItemContentRenderer(entries, enabled, contentPadding, rowHeight.value, guideState, drawerCloseTick, listState)
    items(
        guideState.value.channels.size,
        key = { index -> keys[index] },
        itemContent = { index -> renderer.c(this, index, currentComposer, 0) }
    )
}
