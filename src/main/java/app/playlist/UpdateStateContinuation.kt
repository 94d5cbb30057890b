package app.playlist

import app.catalog.Category
import app.catalog.Channel

internal fun LiveTvViewModel.updateState(tp: Triple<List<Category>, String?, List<Channel>>) {
    val (categories, selectedCategoryId, channels) = tp;
    val cur = uiState.value
    // This follows the refresh focus rule: keep it if present, else use the first channel, else
    // null.
    val focused = cur.focusedChannelId?.takeIf { f -> channels.any { it.id == f } } ?: channels.firstOrNull()?.id
    uiState.value = cur.copy(
        categories = categories,
        selectedCategoryId = selectedCategoryId,
        channels = channels,
        focusedChannelId = focused
    )
    applyChannels(channels)
}
