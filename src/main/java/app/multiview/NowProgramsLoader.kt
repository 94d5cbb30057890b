package app.multiview

import app.catalog.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

class NowProgramsLoader(private val viewModel: MultiPlayerViewModel,
                         private val categoryId: String
    ) {
    suspend fun load() {
        val playlistId = viewModel.playlistId
        // Any failure while loading channels, other than cancellation, counts as an empty category
        // instead of propagating.
        val channels: List<Channel> = try {
            if (categoryId == "__m3ufy_favorites__") {
                // Favourites pseudo-category: load the playlist's
                // favourite channels.
                val favKeys = viewModel.libraryRepository.getFavoriteChannelKeys()
                viewModel.playlistRepository.updateChannelOrder(
                    playlistId,
                    favKeys
                )
            } else {
                viewModel.playlistRepository
                    .observeLiveChannels(playlistId, categoryId).first()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) { emptyList() }
        // Clear the previous programmes with the new list so old EPG data never shows against
        // other channels.
        viewModel.uiState.value = viewModel.uiState.value.copy(
            channels = channels, nowPrograms = emptyMap()
        )
        if (channels.isEmpty()) return
        // EPG is keyed by the EPG channel key, not Channel.id: load
        // programmes for all keys and map them back per channel.
        val epgKeyFor: (Channel) -> String = { channel ->
            channel.epgChannelId ?: "${channel.categoryId}::${channel.name}"
        }
        // distinct() so channels that share an EPG key are queried once.
        val keys = channels.map(epgKeyFor).distinct()
        val programsByKey = try {
            withContext(Dispatchers.IO) {
                viewModel.epgRepository.nowProgramsByKey(keys)
            }
        } catch (_: Throwable) {
            // On EPG failure the channel list stays published with empty nowPrograms.
            return
        }
        if (programsByKey.isEmpty()) return
        val nowPrograms = HashMap<String, app.catalog.EpgProgram>(channels.size)
        // Channels whose key has no programme are left out of the map.
        for (channel in channels) programsByKey[epgKeyFor(channel)]?.let { nowPrograms[channel.id] = it }
        viewModel.uiState.value = viewModel.uiState.value.copy(nowPrograms = nowPrograms)
    }
}
