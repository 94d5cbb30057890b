package app.player2

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToIndexEffect(
    private val channelId: Int,
    private val group: LazyListState
) {
    /** Scrolls [group] to [channelId], clamped at 0; failures are ignored. */
    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            // For example, channelId -1 is passed as 0, while 7 is passed unchanged.
            group.scrollToItem(if (channelId < 0) 0 else channelId)
        }
    }
}
