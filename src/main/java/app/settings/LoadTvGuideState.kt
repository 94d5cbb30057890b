/*
 * Loads the TV guide for the selected playlists that support one, and falls back to the current
 * playlist when no selection is saved. If none qualify, it sets a message in the UI state and
 * loads nothing.
 */
package app.settings

import app.sync.loadTvGuide
import kotlinx.coroutines.flow.update

private suspend fun loadTvGuideState(viewModel: HomeViewModel) {
    val selectedPlaylistIds = viewModel.appPreferences.getTvGuidePlaylistIds().ifEmpty { listOf(viewModel.playlistId) }
    val validPlaylists = viewModel.playlistRepository.getAllPlaylists().filter { playlist ->
        playlist.id in selectedPlaylistIds && viewModel.epgRepository.hasTvGuide(playlist)
    }
    if (validPlaylists.isEmpty()) {
        viewModel.uiState.update { state ->
            state.copy(tvGuideMessage = "This playlist type has no TV guide.")
        }
        return
    }
    // Playlists load one after another, so a slow load delays the rest.
    validPlaylists.forEach { playlist -> viewModel.epgRepository.loadTvGuide(playlist) }
}
