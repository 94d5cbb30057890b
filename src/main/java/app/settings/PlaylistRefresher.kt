package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class PlaylistRefresher(private val viewModel: HomeViewModel) {

    suspend fun refresh(scope: CoroutineScope) {

        val v = viewModel
        val repo    = v.playlistRepository
        val id      = v.playlistId
        val appRepo = v.epgRepository
        // Without a portal account for the current playlist, nothing changes, not even the busy
        // flag.
        val active  = repo.getPlaylist(id) ?: return

        // Sets busy and clears the old status before syncing; the final update clears busy again.
        v._uiState.update { it.copy(isRefreshing = true, statusMessage = null) }
        val result = repo.syncPlaylist(active)
        if (result.isSuccess) {
            v.appPreferences.setLastSync(id, System.currentTimeMillis())
            appRepo.enqueueSync(active, 0L)
        }

        // Also refresh the other playlists; their failures do not change the status text.
        v.appPreferences.getActivePlaylistIds()
            .filter { it != id }
            .forEach { otherId ->
                repo.getPlaylist(otherId)
                    ?.let { other ->
                        runCatching { repo.syncPlaylist(other) }.getOrNull()
                            ?.takeIf { it.isSuccess }
                            ?.let {
                                v.appPreferences.setLastSync(otherId, System.currentTimeMillis())
                                appRepo.enqueueSync(other, 0L)
                            }
                    }
            }

        // The status reflects only the active playlist's result, shown after the other playlists
        // are synced.
        val error = result.exceptionOrNull()
        v._uiState.update {
            it.copy(isRefreshing = false, statusMessage = if (result.isSuccess) "Playlist refreshed — TV guide downloading in the background" else "Refresh failed: ${error?.message}")
        }
        // The catalog reloads only after a successful sync, once the status text is set.
        if (result.isSuccess) v.refresh()
    }
}
