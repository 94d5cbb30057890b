package app.player2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import app.catalog.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class StaggeredCloseEffect(
    private val items: List<Channel>,
    private val listState: LazyListState,
    private val index: Int,
    private val focusRequester: FocusRequester
) {
    /** Scrolls [listState] to [index], waits briefly and then requests focus on [focusRequester]. */
    suspend operator fun invoke(scope: CoroutineScope) {
        // With no items, neither the scroll nor the focus request happens.
        if (items.isEmpty()) return
        listState.scrollToItem(index)
        delay(32)
        // requestFocus can throw when focusRequester is not attached, and runCatching drops that.
        runCatching {
            focusRequester.requestFocus()
        }
    }
}
