/*
 * Pushes unsynced progress for an episode, then pulls its progress from the playlist repository
 * and returns the result.
 */
package app.series

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.syncProgress(viewModel: SeriesViewModel, clientEpisodeId: String): Any? {
    viewModel.playlistRepository.pushUnsynced(viewModel.playlistId, clientEpisodeId)
    return viewModel.playlistRepository.pullProgress(viewModel.playlistId, clientEpisodeId)
}
