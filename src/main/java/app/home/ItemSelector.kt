/*
 * Animates the list to the selected id's index from indexOfItem; no selection or an index below
 * zero does nothing.
 */
package app.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

suspend fun ItemSelector(
    selectedItem: MutableState<String?>,
    item: MutableState<*>,
    selectedIndex: LazyListState,
) {
    val selectedId = selectedItem.value ?: return
    val targetIndex = indexOfItem(item, selectedId)
    if (targetIndex < 0) return
    // runCatching swallows any scroll failure, cancellation included.
    runCatching {
        selectedIndex.animateScrollToItem(targetIndex)
    }
}
