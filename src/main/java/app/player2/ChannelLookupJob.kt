/*
 * Moves playback to the channel whose URL matches channelUrl. In the favorites category it reloads
 * favorites and selects the match there. If favorites lack it, or another category is showing, it
 * finds the channel in the repository, loads that channel's category list, and switches the UI to
 * that category before selecting.
 */
package app.player2

import app.sync2.PlaylistSyncManager
import kotlinx.coroutines.flow.first

suspend fun ChannelLookupJob(
                owner: PlayerViewModel,
                previewPos: Long?,
                channelUrl: String,
        ) {
                if (owner.uiState.value.currentCategory == "__m3ufy_favorites__") {
                    owner.channels = owner.loadFavorites()
                    val favoriteIndex =
                            owner.channels.indexOfFirst { it.url == channelUrl }
                    // If there is no match, control falls through to the repository lookup,
                    // leaving owner.channels holding the favorites list until it is replaced.
                    if (favoriteIndex != -1) {
                        owner.selectChannel(favoriteIndex)
                        return
                    }
                }

                val repository = owner.repository as PlaylistSyncManager
                // A non-null previewPos stands in for the playlist id and also chooses the
                // flow-based load below.
                val playlistId = previewPos ?: owner.playlistId
                val channel = repository.findChannel(playlistId, channelUrl) ?: return
                val channelName = channel.category
                val group = channel.playlistId
                owner.channels =
                        if (previewPos == null) {
                            repository.getChannels(group, channelName)
                        } else {
                            // first() takes only the current emission, so later changes to the
                            // flow do not update owner.channels.
                            repository.observeChannels(group, channelName).first()
                        }
                val index =
                        owner.channels.indexOfFirst { it.url == channelUrl }
                // A missing URL leaves the category and playlist in the UI state unchanged.
                if (index == -1) return

                owner.uiState.value = owner.uiState.value.copy(
                        currentCategory = channelName,
                        currentPlaylistId = group,
                )
                // The UI state is updated first, so the category and playlist match the new
                // channel list before selectChannel runs.
                owner.selectChannel(index)
}
