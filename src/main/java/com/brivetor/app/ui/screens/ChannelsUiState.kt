/*
 * Models the channels screen as exactly one state: loading, loaded channels with category names,
 * or an error message.
 */
package com.brivetor.app.ui.screens

import com.brivetor.app.ui.components.Channel

sealed class ChannelsUiState {
    data object Loading : ChannelsUiState()
    data class Success(
        val channels: List<Channel>,
        val categories: List<String>
    ) : ChannelsUiState()
    data class Error(val message: String) : ChannelsUiState()
}
