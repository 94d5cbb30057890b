/*
 * Looks up the playlist for the view model's playlistId and writes into uiState whether it exists
 * and its name. When no playlist is found, isLoading is forced to false.
 */
package app.home2

import app.sync2.ChannelRepository

class HeroTrailerUpdate(
    private val viewModel: HomeViewModel
) {
    suspend operator fun invoke() {
        val playlist = (viewModel.repository as ChannelRepository).findPlaylist(viewModel.playlistId)
        val uiState = viewModel.uiState
        uiState.value = uiState.value.copy(
            hasPlaylist = playlist != null,
            profileName = playlist?.name,
            isLoading = if (playlist != null) viewModel.uiState.value.isLoading else false
        )
    }
}
