package app.player2

import app.sync2.PlaylistSyncManager
import kotlinx.coroutines.flow.first

// Loads the channels of the selected group (favorites, the user's own list or a playlist group)
// and publishes them to the UI state.
class ChannelLoader(val state: PlayerViewModel, val channelId: String, val playlistId: Long?) {
    suspend fun load() {
        val list = if (channelId == "__m3ufy_favorites__") {
            state.loadFavorites()
        } else if (channelId.startsWith("__m3ufy_mine__")) {
            state.loadMyChannels(channelId)
        } else {
            (state.repository as PlaylistSyncManager).observeChannels(playlistId!!, channelId).first()
        }
        // Now-playing programs are reset to empty whenever a new channel list is published.
        state.uiState.value = state.uiState.value.copy(channels = list, nowPrograms = emptyMap())
        state.onChannelsLoaded(list)
    }
}
