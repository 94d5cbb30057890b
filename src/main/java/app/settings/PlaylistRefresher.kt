/*
 * Resyncs the view model's current playlist, then every other active playlist, while the UI state
 * shows a refresh in progress. Only the current playlist's result sets the final status text and
 * decides whether the view model reloads. Each successful sync records a timestamp and queues an
 * EPG sync.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class PlaylistRefresher(private val viewModel: HomeViewModel) {

    suspend fun refresh(scope: CoroutineScope) {

        val repo    = viewModel.playlistRepository
        val id      = viewModel.playlistId
        val epgRepository = viewModel.epgRepository
        // If the current playlist is not found, the method returns before touching the UI state.
        val active  = repo.getPlaylist(id) ?: return

        viewModel._uiState.update { it.copy(isRefreshing = true, statusMessage = null) }
        val result = repo.syncPlaylist(active)
        if (result.isSuccess) {
            viewModel.appPreferences.setLastSync(id, System.currentTimeMillis())
            epgRepository.enqueueSync(active, 0L)
        }

        // Also refresh the other playlists; their failures do not change the status text.
        viewModel.appPreferences.getActivePlaylistIds()
            .filter { it != id }
            .forEach { otherId ->
                repo.getPlaylist(otherId)
                    ?.let { other ->
                        runCatching { repo.syncPlaylist(other) }.getOrNull()
                            ?.takeIf { it.isSuccess }
                            ?.let {
                                // Reached only when the sync neither threw nor returned a failure;
                                // both kinds of error are dropped so the remaining playlists still
                                // sync.
                                viewModel.appPreferences.setLastSync(otherId, System.currentTimeMillis())
                                epgRepository.enqueueSync(other, 0L)
                            }
                    }
            }

        // The current playlist's result is reused here, so failures from the other playlists never
        // reach the status text.
        val error = result.exceptionOrNull()
        viewModel._uiState.update {
            it.copy(isRefreshing = false, statusMessage = if (result.isSuccess) "Playlist refreshed — TV guide downloading in the background" else "Refresh failed: ${error?.message}")
        }
        // The reload runs after the status text is set, and only on success.
        if (result.isSuccess) viewModel.refresh()
    }
}
