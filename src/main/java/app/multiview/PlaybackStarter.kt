/*
 * Resolves a live stream URL for a channel and loads it into the tile whose id equals channelId.
 * The steps run in order: best-effort EPG refresh, URL lookup, tile update, player reset and
 * start, then volume reapply. A missing URL or a throwing player marks the tile with an error.
 */
package app.multiview

import androidx.media3.common.MediaItem
import app.catalog.Channel
import app.catalog.ContentType
import app.sync2.ChannelRepository

internal class PlaybackStarter(private val viewModel: MultiPlayerViewModel,
                      private val channelId: Int,
                      private val channel: Channel
    ) {
    suspend fun start() {
        val streamUrl = try {
            // A failed EPG refresh is swallowed so it never blocks the URL lookup.
            runCatching {
                (viewModel.playlistRepository as ChannelRepository).refreshEpgIfNeeded(channel.playlistId)
            }
            (viewModel.playlistRepository as ChannelRepository)
                .streamUrl(channel.playlistId, ContentType.LIVE, channel.streamId)
        } catch (_: Throwable) {
            // A lookup failure takes the same error path as a blank URL.
            null
        }
        // The tile may be gone after the suspending lookup; then nothing changes.
        val tile = viewModel.uiState.value.tiles.firstOrNull { it.id == channelId } ?: return
        if (streamUrl.isNullOrBlank()) {
            MultiPlayerViewModel.updateTile(viewModel, channelId) {
                it.copy(
                    error = "This channel could not be opened", channel = channel
                )
            }
            return
        }
        MultiPlayerViewModel.updateTile(viewModel, channelId) { it.copy(error = null, channel = channel) }
        runCatching {
            tile.player.apply {
                // Stopping and clearing drops the previous channel's media before the new item is
                // set.
                stop(); clearMediaItems()
                // Minimum and maximum speeds of 1 stop playback from changing speed to follow the
                // live edge.
                setMediaItem(
                    MediaItem.Builder().setUri(streamUrl)
                        .setLiveConfiguration(
                            MediaItem.LiveConfiguration.Builder()
                                .setMinPlaybackSpeed(1f).setMaxPlaybackSpeed(1f).build()
                        ).build()
                )
                prepare(); play()
            }
        }.onFailure {
            MultiPlayerViewModel.updateTile(viewModel, channelId) { it.copy(error = "Playback failed") }
        }
        // This runs after a playback failure too, whenever a URL was found.
        viewModel.applyVolumes()
    }
}
