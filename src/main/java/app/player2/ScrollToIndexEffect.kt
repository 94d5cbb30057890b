package app.player2

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToIndexEffect(
    private val index: Int,
    private val listState: LazyListState
) {
    /** Scrolls [listState] to [index], clamped at 0; failures are ignored. */
    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            // For example, index -1 is passed as 0, while 7 is passed unchanged.
            listState.scrollToItem(if (index < 0) 0 else index)
        }
    }
}
