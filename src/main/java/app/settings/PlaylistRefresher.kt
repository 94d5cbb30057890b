package app.settings

import android.support.v4.media.session.b_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class PlaylistRefresher(private val viewModel: HomeViewModel) {

    suspend fun refresh(scope: CoroutineScope) {

        val v = viewModel
        val repo    = v.playlistRepository
        val id      = v.playlistId
        val state   = v.uiState
        val appRepo = v.epgRepository
        // Without a portal account for the current playlist, nothing changes, not even the busy
        // flag.
        val active  = repo.fetchPortalAccount(id) ?: return

        // Sets busy and clears the old status before syncing; the final update clears busy again.
        state.update { it.copy(vpnBusy = true, statusText = null) }
        val result = repo.syncPlaylist(active)
        if (result.isSuccess) {
            v.appPreferences.markSynced(id, System.currentTimeMillis())
            b_2.f0(appRepo, active)
        }

        // Also refresh the other playlists; their failures do not change the status text.
        v.appPreferences.allIds()
            .filter { it != id }
            .forEach { otherId ->
                repo.fetchPortalAccount(otherId)
                    ?.let { other ->
                        runCatching { repo.syncPlaylist(other) }.getOrNull()
                            ?.takeIf { it.isSuccess }
                            ?.let {
                                v.appPreferences.markSynced(otherId, System.currentTimeMillis())
                                b_2.f0(appRepo, other)
                            }
                    }
            }

        // The status reflects only the active playlist's result, shown after the other playlists
        // are synced.
        val error = result.exceptionOrNull()
        state.update {
            it.copy(vpnBusy = false, statusText = if (result.isSuccess) "Playlist refreshed — TV guide downloading in the background" else "Refresh failed: ${error?.message}")
        }
        // The catalog reloads only after a successful sync, once the status text is set.
        if (result.isSuccess) v.loadCatalog()
    }
}
