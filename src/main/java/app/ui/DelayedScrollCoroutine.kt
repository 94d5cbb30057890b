/*
 * Scrolls the panel to index when launched. A negative index does nothing, and any exception from
 * scrollToIndex is caught and dropped.
 */
package app.ui

import app.player.PanelState
import kotlinx.coroutines.CoroutineScope

class DelayedScrollCoroutine(
    private val index: Int,
    private val scrollState: PanelState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (index >= 0) {
            runCatching {
                scrollState.scrollToIndex(index)
            }
        }
    }
}
