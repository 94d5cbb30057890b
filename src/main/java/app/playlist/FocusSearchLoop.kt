/*
 * Steers focus toward the Channel whose key equals the search text. Every pass re-reads the text,
 * the items, the focused key and maxIndexState, so outside changes take effect on the next pass.
 * An entry that is found but not yet focused is handed either to onItemFound or to
 * scrollController followed by cleanupAction.
 */
package app.playlist

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.catalog.Channel
import app.focus.Callback
import app.panel.PanelState
import kotlinx.coroutines.delay

// Polls every 50 ms, moving focus towards the entry whose key matches the search text,
// until it is focused or the attempt limits are reached.
internal suspend fun focusSearchLoop(
    getSearchText: () -> String?,
    getFallbackText: MutableState<String?>,
    itemsState: State<List<Channel>>,
    focusedKeyState: MutableState<String?>,
    maxIndexState: State<Int>,
    onItemFound: (Channel) -> Unit,
    scrollController: PanelState,
    cleanupAction: Callback
) {
    // itemIndex counts passes that found the key, stepCount counts passes that missed it, and
    // groupRetries counts consecutive passes that found it already focused. Together they cap the
    // loop at 14 hits, 121 misses or 4 repeated focused hits, which is about 134 delays of 50 ms
    // (about 6.7 s) at most.
    var itemIndex = 0
    var stepCount = 0
    var groupRetries = 0
    while (itemIndex < 14) {
        // getSearchText wins over the fallback, and the loop ends at once when neither supplies
        // text.
        val searchText = getSearchText() ?: getFallbackText.value ?: break
        val items = itemsState.value
        val index = items.indexOfFirst { it.key == searchText }
        if (index >= 0) {
            itemIndex += 1
            if (focusedKeyState.value != searchText) {
                // When maxIndexState already equals the position plus one, the loop scrolls
                // instead of re-selecting. For example, a match at index 4 with maxIndexState 5
                // scrolls to 5.
                if (maxIndexState.value != index + 1) {
                    onItemFound(itemsState.value[index])
                    groupRetries = 0
                } else {
                    // Failures in scrolling or cleanup are swallowed so polling continues.
                    runCatching { scrollController.scrollTo(index + 1) }
                    runCatching { cleanupAction.run() }
                    groupRetries = 0
                }
            } else {
                if (++groupRetries >= 4) break
            }
        } else {
            stepCount++
            if (stepCount > 120) break
        }
        delay(50)
    }
}
