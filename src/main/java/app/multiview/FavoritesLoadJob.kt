/*
 * Builds the live category list for a playlist's multiview picker and stores it in the view
 * model's state, putting a favorites entry first when the library has favorite channels.
 */
package app.multiview

import app.catalog.Category
import app.catalog.ContentType
import com.brivetor.app.R
import kotlinx.coroutines.flow.first

class FavoritesLoadJob(
    private val playlistId: Long,
    private val viewModel: MultiPlayerViewModel,
) {

    /** Charge les catégories LIVE et ajoute en tête la catégorie des favoris s'il y en a. */
    suspend fun run() {
        // Only the first emission is taken, adult categories included; any failure yields an empty
        // list.
        val realCategories = runCatching {
            viewModel.playlistRepository.observeCategories(playlistId, ContentType.LIVE, isAdult = true).first()
        }.getOrDefault(emptyList())
        val channelKeys = runCatching {
            viewModel.libraryRepository.getFavoriteChannelKeys()
        }.getOrDefault(emptyList())

        val categories = if (channelKeys.isNullOrEmpty()) {
            realCategories
        } else {
            // The fixed id marks this entry, which openCategory skips instead of loading a page.
            listOf(
                Category(
                    id = "__m3ufy_favorites__",
                    playlistId = playlistId,
                    name = viewModel.context.getString(R.string.drawer_my_favorites),
                    type = ContentType.LIVE,
                ),
            ) + realCategories
        }
        viewModel.uiState.value = viewModel.uiState.value.copy(categories = categories)
    }
}
