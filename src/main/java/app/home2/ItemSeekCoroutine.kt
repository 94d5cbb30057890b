package app.home2

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.seekItem(index: Int, lastIndex: MutableIntState, counter: MutableIntState, controller: PanelState) {
    val prev = lastIndex.intValue
    // Only a one-step forward move from a valid index records the previous index.
    if (prev >= 0 && index == prev + 1) {
        counter.intValue = prev
    }
    // A failed seek is ignored; the counter is still cleaned up below
    runCatching { controller.seekTo(index) }
    // Cleared only if still marking the preceding index.
    if (counter.intValue == index - 1) {
        counter.intValue = -1
    }
}
