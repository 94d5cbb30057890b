package app.multiview


class ChannelFetcher(private val viewModel: MultiPlayerViewModel,
                      private val channelId: Long,
                      private val playlistKey: String
    ) {
    suspend fun fetch() {
        val channel = try {
            viewModel.playlistRepository.streamLookup(channelId, playlistKey)
        } catch (_: Throwable) {
            null
        }
        // The fetched channel always plays in the first tile; with no tiles or no channel found,
        // nothing happens.
        val tile = viewModel.uiState.value.tiles.firstOrNull() ?: return
        if (channel != null) viewModel.playChannel(tile.id, channel)
    }
}
