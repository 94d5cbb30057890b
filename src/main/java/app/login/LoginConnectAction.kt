/*
 * Saves a playlist from the login form, records its EPG URL, syncs it, and reports the outcome
 * through the view model's shared state flow. On success the new playlist becomes the active one,
 * any previously active playlist is kept among the extra active ones, the sync time is stored and
 * an EPG sync is queued. On failure the saved playlist is deleted and an error message is shown.
 * Loading is switched on first and switched off on both paths.
 */
package app.login

import app.catalog.Enigma2Playlist
import app.catalog.M3uPlaylist
import app.catalog.Playlist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import app.sync2.PlaylistSaveAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Performs the connection attempt for a [Playlist].
 */
class LoginConnectAction(
    private val viewModel: LoginViewModel,
    private val initialState: LoginUiState,
    private val playlist: Playlist,
) {

    suspend fun run() {
        val state = viewModel.mutableState
        state.value = initialState.copy(isLoading = true, errorMessage = null)

        // The id returned by the save keys the EPG URLs, the sync, the preferences and the cleanup
        // below.
        var desiredId = PlaylistSaveAction(viewModel.playlistRepository, playlist, null).run()
        // A blank EPG URL is stored as an empty list, not as an empty string.
        viewModel.appPreferences.setCustomEpgUrls(desiredId, listOfNotNull(initialState.epgUrl.trim().ifBlank { null }))

        // Each subtype is copied with the saved id, so the sync works on the stored playlist and
        // not on the id it was built with.
        val savedPlaylist = when (playlist) {
            is XtreamPlaylist -> playlist.copy(id = desiredId)
            is Enigma2Playlist -> playlist.copy(id = desiredId)
            is M3uPlaylist -> playlist.copy(id = desiredId)
            is StalkerPlaylist -> playlist.copy(id = desiredId)
        }

        val result = viewModel.playlistRepository.syncPlaylist(savedPlaylist)

        if (result.isSuccess) {
            viewModel.syncCoordinator.markIfNew(desiredId)
            // Keep the previously active playlist among the extra active ones.
            val previousActive = viewModel.appPreferences.getActivePlaylistId()
            // The check stops the new playlist being listed as an extra of itself; the
            // LinkedHashSet keeps the order and drops a duplicate previous id.
            if (previousActive != null && previousActive != desiredId) {
                val extras = viewModel.appPreferences.getExtraActivePlaylistIds()
                viewModel.appPreferences.setExtraActivePlaylistIds(LinkedHashSet(extras + previousActive))
            }
            viewModel.appPreferences.setActivePlaylistId(desiredId)
            viewModel.appPreferences.setLastSync(desiredId, System.currentTimeMillis())

            viewModel.epgRepository.enqueueSync(
                savedPlaylist,
                0L
            )

            // This copies the current state, not initialState, so sync progress collected during
            // the run is kept.
            state.value = state.value.copy(
                isLoading = false,
                loggedInPlaylistId = desiredId
            )
        } else {
            val error = result.exceptionOrNull()
            val repository = viewModel.playlistRepository
            withContext(Dispatchers.IO) {
                repository.deletePlaylist(desiredId, true)
            }

            state.value = state.value.copy(
                isLoading = false,
                errorMessage = error?.message ?: "Failed to connect. Check your details and try again."
            )
        }
    }
}
