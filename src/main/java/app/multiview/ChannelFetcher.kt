/*
 * Looks up a channel by id and playlist key, then plays it on the first tile of the view model's
 * state. A failed lookup instead writes an error onto that first tile. Cancellation is rethrown so
 * the coroutine stops normally.
 */
package app.multiview

import kotlin.coroutines.cancellation.CancellationException


class ChannelFetcher(private val viewModel: MultiPlayerViewModel,
                      private val channelId: Long,
                      private val playlistKey: String
    ) {
    suspend fun fetch() {
        val channel = try {
            viewModel.playlistRepository.streamLookup(channelId, playlistKey)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            // A failed lookup marks the first tile, so the error shows instead of an empty tile.
            val tiles = viewModel.uiState.value.tiles
            if (tiles.isNotEmpty()) {
                viewModel.uiState.value = viewModel.uiState.value.copy(tiles = tiles.mapIndexed { i, t ->
                    if (i == 0) t.copy(error = "This channel could not be opened") else t
                })
            }
            return
        }
        // State is re-read after the suspending lookup; with no tiles there is nothing to play on.
        val tile = viewModel.uiState.value.tiles.firstOrNull() ?: return
        // A null lookup result leaves the tiles unchanged.
        if (channel != null) viewModel.playChannel(tile.id, channel)
    }
}
