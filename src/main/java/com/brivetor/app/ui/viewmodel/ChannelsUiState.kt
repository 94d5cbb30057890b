package com.brivetor.app.ui.viewmodel

import com.brivetor.app.data.model.Channel

/** State of the channel list that ChannelsViewModel keeps and the channels screen shows. */
data class ChannelsUiState(
    val channels: List<Channel> = emptyList(),
    val filteredChannels: List<Channel> = emptyList(),
    val categories: List<String> = emptyList(),
    val favoriteChannelIds: Set<String> = emptySet(),
    val searchQuery: String = "",
    val selectedCategory: String? = null,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: String? = null
) {
    /** The screen reads the error under this name. */
    val errorMessage: String? get() = error
}
