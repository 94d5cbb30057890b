package app.playlist

import app.catalog.Category
import app.catalog.Channel

/** What the live TV lists show: the groups, the chosen one, its channels and the focused channel. */
data class LiveTvUiState(
    val categories: List<Category> = emptyList(),
    val selectedCategoryId: String? = null,
    val channels: List<Channel> = emptyList(),
    val focusedChannelId: String? = null,
)
