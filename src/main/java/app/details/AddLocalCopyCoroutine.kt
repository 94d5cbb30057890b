/*
 * Upserts the movie at uri as a playlist favorite, in a coroutine bound to the view model's scope.
 */
package app.details

import androidx.lifecycle.viewModelScope
import app.sync2.ItemType
import kotlinx.coroutines.launch

internal fun MovieDetailsViewModel.promoteToLocal(uri: String) {
    viewModelScope.launch {
        libraryRepository.upsertItem(playlistId, ItemType.MOVIE, uri, uiState.value.title, uiState.value.posterUrl, setFavorite = true)
    }
}
