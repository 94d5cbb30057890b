package app.player2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import app.catalog.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class StaggeredCloseEffect(
    private val items: List<Channel>,
    private val listener: LazyListState,
    private val Handler: Int,
    private val group2: FocusRequester
) {
    /** Scrolls [listener] to [Handler], waits briefly and then requests focus on [group2]. */
    suspend operator fun invoke(context: CoroutineScope) {
        // With no items, neither the scroll nor the focus request happens.
        if (items.isEmpty()) return
        listener.scrollToItem(Handler)
        delay(32)
        // requestFocus can throw when group2 is not attached, and runCatching drops that.
        runCatching {
            group2.requestFocus()
        }
    }
}
