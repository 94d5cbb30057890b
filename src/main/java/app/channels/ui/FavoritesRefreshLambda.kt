/*
 * Runs a playlist refresh whose exceptions are swallowed, then checks the favorites selection
 * whether or not the refresh succeeded.
 */
package app.channels.ui

import app.model.PlaylistConfig
import kotlinx.coroutines.CoroutineScope

/**
 * Refreshes the playlist, ignoring failures. If the Favorites group is
 * selected but empty afterwards, the first other group is selected instead.
 */
public class FavoritesRefreshLambda(
    private val viewModel: ChannelsViewModel,
    private val config: PlaylistConfig,
) : suspend (CoroutineScope) -> Unit {

  public override suspend fun invoke(scope: CoroutineScope) {
    runCatching {
      viewModel.contentRepository.refreshPlaylist(
          viewModel.playlistId, config.url, config.username, config.password)
    }
    if (viewModel.selectedGroup.value == "__m3ufy_favorites__" &&
        viewModel.favoriteChannels.value.isEmpty()) {
      // The fallback is the first group other than favorites, in UI state order; if there is none,
      // null is selected.
      val fallback = viewModel.uiState.value.groups.firstOrNull { group -> group.id != "__m3ufy_favorites__" }
      viewModel.selectedGroup.select(fallback?.id)
    }
  }
}
