/*
 * Upserts the movie at uri with the watched flag set, reading title and poster when the coroutine
 * runs.
 */
package app.details

import androidx.lifecycle.viewModelScope
import app.sync2.ItemType
import kotlinx.coroutines.launch

// ── Move to seen list ──────────────────────────────────────────────────────────
internal fun MovieDetailsViewModel.demoteFromLocal(uri: String) {
    viewModelScope.launch {
        libraryRepository.upsertItem(playlistId, ItemType.MOVIE, uri, uiState.value.title, uiState.value.posterUrl, setWatched = true)
    }
}
