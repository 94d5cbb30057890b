package app.playlist

import app.catalog.Channel

class FavoritesCleanup(private val request: Channel, private val owner: LiveTvViewModel) {

    suspend fun run() {
        // A failure here is swallowed so the empty-category check still runs.
        runCatching {
            owner.libraryRepository.toggleFavorite(
                playlistId = owner.playlistId,
                contentId = request.id,
                title = request.name,
                posterUrl = request.logoUrl
            )
        }

        // If the favorites category is shown and now empty, move to the first other category.
        if (owner.focusedChannelKey.value == "__m3ufy_favorites__" && owner.libraryState.flow.value.isEmpty()) {
            val nextCat = owner.uiState.value.categories.firstOrNull { it.id != "__m3ufy_favorites__" }
            // With no other category, the key becomes null.
            owner.focusedChannelKey.value = nextCat?.id
        }
    }
}
