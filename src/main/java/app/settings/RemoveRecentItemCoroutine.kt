package app.settings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoveRecentItemCoroutine(
    private val viewModel: HomeViewModel,
    private val itemId: Long
) {

    suspend fun execute() {
            // A failed delete is ignored; the id is removed from the preference lists either way
            runCatching {
                // The delete runs on the IO dispatcher.
                withContext(Dispatchers.IO) { viewModel.playlistRepository.deletePlaylist(itemId, deleteStored = true) }
            }
            // Subtracting an id that is absent leaves the set unchanged.
            viewModel.appPreferences.setExtraActivePlaylistIds(LinkedHashSet(viewModel.appPreferences.getExtraActivePlaylistIds() - itemId))
            viewModel.appPreferences.setHiddenFromListsPlaylistIds(LinkedHashSet(viewModel.appPreferences.getHiddenFromListsPlaylistIds() - itemId))
        }

}
