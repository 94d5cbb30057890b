/*
 * Looks up the playlist for the given id, syncs a copy carrying the forceRefresh flag, then
 * reloads the view model; when there is no playlist, neither step runs.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope

class SyncAddonAction(private val viewModel: HomeViewModel, private val addonId: Long, private val forceRefresh: Boolean) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.playlistRepository
            .getPlaylistForSync(addonId)?.copy(
                forceRefresh = forceRefresh
            )?.also {
                viewModel.playlistRepository
                    .syncPlaylist(it)
            } ?: return
        viewModel.reload()
    }
}
