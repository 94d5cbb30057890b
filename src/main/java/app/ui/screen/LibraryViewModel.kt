package app.ui.screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.playlist.PlaylistRepository
import app.sync2.FavoriteItem
import app.sync2.ItemType
import app.sync2.LibraryRepository
import app.sync2.ProfileRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The library screen: the current profile's favourite movies and series, newest first. */
class LibraryViewModel(
    val repository: LibraryRepository,
    private val playlistRepository: PlaylistRepository,
    private val profileRepository: ProfileRepository,
) : ViewModel() {
    /** Favourite titles of the current profile; channels have their own favourites list. */
    val items: StateFlow<List<FavoriteItem>> = repository.observeLibrary()
        .map { rows ->
            rows.filter { it.isFavorite && it.contentType != ItemType.CHANNEL.name }.map {
                FavoriteItem(it.contentKey, it.playlistId, ItemType.valueOf(it.contentType), it.contentId, it.title, it.posterUrl)
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Takes [entry], and the same title stored under other playlists, out of the library. */
    fun remove(entry: FavoriteItem) {
        viewModelScope.launch { invoke(this@LibraryViewModel, entry) }
    }
}
