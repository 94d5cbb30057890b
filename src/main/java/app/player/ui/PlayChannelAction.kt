/*
 * Resolves a requested channel to a stream address and, if the same channel is still previewed
 * during a search, opens it in the live player. A failed step instead posts a notice and stops.
 */
package app.player.ui

import app.catalog.ContentType
import app.sync2.SportsChannel
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

class PlayChannelAction(
    private val viewModel: PlaylistViewModel,
    private val request: SportsChannel,
) {
    suspend operator fun invoke() {
        val channel = runCatching { viewModel.favoritesStore.findChannel(request.playlistId, request.channelId) }.getOrNull()
        // runCatching also swallows CancellationException, so this check rethrows cancellation
        // before any notice is written.
        coroutineContext.ensureActive()
        if (channel == null) {
            viewModel.uiState.value = viewModel.uiState.value.copy(
                notice = "That channel is no longer in the playlist.",
            )
            return
        }
        // An exception from either call, including the EPG refresh, leaves streamUrl null and
        // takes the notice path below.
        val streamUrl = runCatching {
            viewModel.repository.refreshEpgIfNeeded(request.playlistId)
            viewModel.repository.fetchCategories(request.playlistId, ContentType.LIVE, channel.streamUrl)
        }.getOrNull()
        coroutineContext.ensureActive()
        if (streamUrl == null) {
            viewModel.uiState.value = viewModel.uiState.value.copy(
                notice = "The channel address could not be opened.",
            )
            return
        }
        // If the preview changed or the search closed meanwhile, the resolved address is discarded
        // without a notice.
        if (viewModel.uiState.value.previewChannel == request && viewModel.uiState.value.searchingFor != null) {
            with(viewModel.livePlayerHolder) {
                cancelRecovery()
                unmute()
                openChannel(request.playlistId, request.channelId, streamUrl, request.name, quality = null)
            }
        }
    }
}
