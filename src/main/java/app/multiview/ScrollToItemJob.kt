/*
 * Scrolls the list so the item three before index is at the top, clamped at 0. An empty list skips
 * scrolling.
 */
package app.multiview

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

class ScrollToItemJob(
    private val items: List<*>,
    private val listState: LazyListState,
    private val index: Int
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        if (items.isNotEmpty()) {
            // Index 10 scrolls to item 7, and index 1 gives -2, which is clamped to 0.
            var targetIndex = index - 3
            if (targetIndex < 0) {
                targetIndex = 0
            }
            listState.scrollToItem(targetIndex)
        }
    }
}
