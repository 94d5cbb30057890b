package app.playlist2

import kotlinx.coroutines.flow.update

/**
 * Fills the search scopes with an "all" entry followed by the allowed playlists.
 * The scopes stay unchanged when fewer than two allowed playlists exist.
 */
class ScopeFilterLoader(private val owner: PlaylistViewModel) {

    suspend fun load() {
        val allowed = owner.appPreferences.getActivePlaylistIds().toSet()
        // Counts only synced playlists that are in the allowed set. With fewer than two, it
        // returns without touching scopes.
        val candidates =
            owner.playlistRepository
                .runInitialSync()
                .filter { it.id in allowed }
                .takeIf { it.size >= 2 } ?: return
        // The all-playlists scope comes first, then the candidates in repository order.
        owner.stateFlow.update {
            it.copy(
                scopes =
                    listOf(SearchScope(playlistId = null, name = "*all*")) +
                        candidates.map { playlist ->
                            SearchScope(playlist.id, playlist.displayName)
                        }
            )
        }
    }
}
