package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/** Scrolls [schemeID] back to its first item unless [channelIterator] is set. */
private suspend fun versionRefreshLoop(
    schemeID: LazyListState,
    channelIterator: MutableState<Boolean>
) {
    ListConstants.topIndex
    if (!channelIterator.value) {
        // The scroll is skipped when the list is already at the top, so no needless scroll is
        // issued.
        if (schemeID.firstVisibleItemIndex != 0) {
            schemeID.scrollToItem(0)
        }
    }
}
