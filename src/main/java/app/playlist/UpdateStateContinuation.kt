package app.playlist

import app.catalog.Category
import app.catalog.Channel

internal fun LiveTvViewModel.updateState(loaded: Triple<List<Category>, String?, List<Channel>>) {
    val (categories, selectedCategoryId, channels) = loaded
    val current = uiState.value
    // This follows collectLibraryState's focus rule: keep it if present, else use the first channel, else
    // null.
    val focused = current.focusedChannelId?.takeIf { f -> channels.any { it.id == f } } ?: channels.firstOrNull()?.id
    uiState.value = current.copy(
        categories = categories,
        selectedCategoryId = selectedCategoryId,
        channels = channels,
        focusedChannelId = focused
    )
    applyChannels(channels)
}
