/*
 * Fetches playlists from the view model's repository and stores them as the UI state's playlists,
 * leaving every other state field unchanged.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class LoadPlaylistsContinuation(private val viewModel: HomeViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A failed load shows an empty list.
        val playlists = scope.runCatching { viewModel.playlistRepository.loadAll() }.getOrDefault(emptyList())
        viewModel.uiState.update { it.copy(playlists = playlists) }
    }
}
