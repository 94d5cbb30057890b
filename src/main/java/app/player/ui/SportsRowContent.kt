/*
 * Renders one sport row by taking the indexed group and passing its label and channels to
 * EventCard.channelSection, with row-specific callbacks and focus targets.
 */
package app.player.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.sync2.SportsChannel
import app.sync2.SportsEvent

@Composable
fun LazyItemScope.SportsRowContent(
    items: List<Pair<String, List<SportsChannel>>>,
    viewModel: PlaylistViewModel,
    selectedFocus: d0.p_2,
    onAction: (SportsEvent) -> Unit,
    unselectedFocus: d0.p_2,
    searchQuery: MutableState<String>,
    query: String,
    compact: Boolean,
    isDetail: Boolean,
    index: Int,
) {
    val item = items[index]
    val label = EventCard.label(item.first)
    val channels = item.second
    val searchValue = searchQuery.value
    // Both callbacks are remembered per viewModel, so recomposition reuses them; kind 0 opens to
    // watch, kind 1 selects.
    val onPlay = remember(viewModel) { ChannelActionCallback(viewModel, 0) }
    val onChannelAction = remember(viewModel) { ChannelActionCallback(viewModel, 1) }
    // Only the row whose key equals query receives the search text and selected focus; all other
    // rows get null.
    val match = query == item.first
    val nextSearch = if (match) searchValue else null
    val nextPlayMode = if (match) selectedFocus else null
    // Only the first row gets the leave focus, and only when neither compact nor detail.
    val nextLeavePlayMode = unselectedFocus
        .takeIf { index == 0 && compact.not() && isDetail.not() }
    EventCard.channelSection(
        label,
        false,
        channels,
        onPlay,
        onChannelAction,
        nextSearch,
        nextPlayMode,
        onAction,
        nextLeavePlayMode,
    )
}
