/*
 * Brings the row whose id is in queryState into view, and does nothing while that id is null or
 * findRowIndex gives a negative index. A forced refresh with settingsState still false instead
 * sets it, waits 260 ms and jumps to the first item.
 */
package app.home2

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class CarouselRefreshJob(
    private val forceRefresh: Boolean,
    private val database: LazyListState,
    private val queryState: MutableState<String?>,
    private val settingsState: MutableState<Boolean>,
    private val idState: MutableState<List<Any>>,
) {
    suspend fun run() {
        val id = queryState.value ?: return
        if (forceRefresh && !settingsState.value) {
            settingsState.value = true
            delay(260)
            runCatching {
                database.scrollToItem(0)
            }
            return
        }
        val indexOfFirst = findRowIndex(idState, id)
        if (indexOfFirst < 0) {
            return
        }
        val carousel = database.layoutInfo
        val match = carousel.visibleItemsInfo
            .firstOrNull { queryRow -> queryRow.index == indexOfFirst }
        runCatching {
            if (match != null) {
                // A visible row's offset is its distance from the viewport start, so scrolling by
                // it (e.g. 120 px) lines the row up there over 380 ms.
                database.animateScrollBy(match.offset.toFloat(), tween(380, easing = FastOutSlowInEasing))
            } else {
                database.animateScrollToItem(indexOfFirst)
            }
        }
    }
}
