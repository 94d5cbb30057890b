/*
 * Scrolls the list to three items before index, clamped at 0. An empty list is not scrolled.
 */
package app.multiview

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

class ScrollToItemAltJob(
    private val items: List<*>,
    private val listState: LazyListState,
    private val index: Int
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        if (items.isNotEmpty()) {
            // Index 2 gives 0, and index 7 gives 4.
            val targetIndex = if (index - 3 < 0) 0 else index - 3
            listState.scrollToItem(targetIndex)
        }
    }
}
