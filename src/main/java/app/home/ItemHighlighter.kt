/*
 * Brings the item matching playlistId to the top of the list. A visible item glides there by its
 * offset, an off-screen item jumps there at once, and scroll failures are ignored.
 */
package app.home

import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Scrolls the list to the item of the current key. When [autoScroll] is set and
 * [active] is still false, it marks [active], waits briefly and scrolls to the top instead.
 */
suspend fun ItemHighlighter(
    autoScroll: Boolean,
    config: LazyListState,
    playlistId: MutableState<String?>,
    active: MutableState<Boolean>,
    expanded: MutableState<*>,
) {
    val id = playlistId.value ?: return
    // active is set before the delay, so only the first auto-scroll pass takes this branch.
    if (autoScroll && !active.value) {
        active.value = true
        delay(260L)
        runCatching {
            config.animateScrollToItem(0)
        }
        return
    }
    val index = indexOfItem(expanded, id)
    if (index < 0) return
    val current = config.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
    runCatching {
        if (current != null) {
            // The offset is the item's distance from the viewport start; for example, 240 px
            // scrolls 240 px so the item lands at the top.
            val overshoot = current.offset.toFloat()
            config.animateScrollBy(
                overshoot, tween<Float>(
                    durationMillis = 380,
                    easing = o.z_2.a,
                )
            )
        } else {
            config.scrollToItem(index)
        }
    }
}
