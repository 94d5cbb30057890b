package app.guide

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/** Scrolls the channel list to the selected channel row once rows exist. */
suspend fun requestScrollSync(
    listState: LazyListState,
    uiState: MutableState<TvGuideUiState>
) {
    // With no rows there is no index to scroll to, so nothing happens.
    if (uiState.value.rows.isEmpty()) return
    scrollToIndex(listState, uiState.value.selectedChannelIndex)
}
