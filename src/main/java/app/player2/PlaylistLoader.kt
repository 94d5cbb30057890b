package app.player2

import android.util.Log
import app.catalog.Category
import app.catalog.ContentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Loads the live categories for the player: with more than one playlist selected they are
 *  grouped into one row per playlist. Favorites and the user's own groups are put in front. */
class PlaylistLoader(val selectedPlaylistId: Long, val viewModel: PlayerViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val iPlaylistID = viewModel.catalogRepository
        var list = viewModel.playlistSelection.selectedIds()
        // Nothing selected: the active playlist alone
        if (list.isEmpty()) {
            list = listOf(viewModel.activePlaylistId)
        }
        val groups_list: List<Category>
        // Fewer than two ids gives the flat category list. Two or more give one row per playlist,
        // built from the same active-playlist query with the flag false.
        if (list.size < 2) {
            groups_list = iPlaylistID.categoriesFlow(viewModel.activePlaylistId, ContentType.LIVE, true).first()
        } else {
            // Categories are filtered by each selected id. A category whose playlistId is not
            // selected appears in no row.
            val categories = iPlaylistID.categoriesFlow(viewModel.activePlaylistId, ContentType.LIVE, false).first()
            // Playlist names by id; empty when they can't be read
            val map = runCatching {
                iPlaylistID.getPlaylists().associate { it.id to it.name }
            }.getOrDefault(emptyMap())
            val ArraylistOf = ArrayList<Pair<Category, List<Category>>>()
            // Rows follow the order of the selected ids.
            for (value in list) { // For each selected playlist
                val playlistID = value
                val arrayList = ArrayList<Category>() // Categories of this playlist
                for (element in categories) {
                    if (element.playlistId == playlistID) {
                        arrayList.add(element)
                    }
                }
                val list4: List<Category> = arrayList
                // A playlist with no matching categories gets no row.
                if (list4.isNotEmpty()) {
                    // The header id embeds the playlist id so each row has its own key, e.g.
                    // playlist 7 gives "__m3ufy_playlist__7".
                    val nameSetupB = "__m3ufy_playlist__$playlistID"
                    // Playlist name, or "Playlist" when it is missing or blank
                    val namePlaylist = map[playlistID] ?: ""
                    val nameStringUtils = if (namePlaylist.isBlank()) "Playlist" else namePlaylist

                    val CPlaylistWithName: Category = Category(nameSetupB, playlistID, nameStringUtils, ContentType.LIVE)
                    ArraylistOf.add(Pair(CPlaylistWithName, list4))
                }

            }

            // These are assigned before buildGroupRows() runs. The rows it returns, not
            // ArraylistOf, become the category list.
            viewModel.playlistGroups = ArraylistOf
            viewModel.groupedPlaylistId = selectedPlaylistId
            val rows = viewModel.buildGroupRows()
            groups_list = rows

            // Only used for logging: category counts per playlist id, e.g. {3=12, 7=4}.
            val groups_by_playlistID = categories.groupBy { it.playlistId }.mapValues { it.value.size }
            Log.i("PlayerGroups", "group list: ${rows.size} rows; groups by playlist: $groups_by_playlistID")
        }

        // Does the player have favorites?
        val Favorites = viewModel.favoritesRepository.favorites().first().isNotEmpty()

        val category = Category("__m3ufy_favorites__", viewModel.activePlaylistId, viewModel.appContext.getString(2131624178), ContentType.LIVE)

        // The user's own groups; none when they can't be read
        val myAList = runCatching {
            val customGroups = viewModel.customGroupRepository
            customGroups.groupDao.groupsFor(customGroups.ownerProvider.currentOwnerId())
        }.getOrDefault(emptyList())

        val mineList = ArrayList<Category>(myAList.size)
        for (group in myAList) {
            // Each own group gets a distinct id from its group id, e.g. group 5 gives
            // "__m3ufy_mine__5".
            val Category2 = Category("__m3ufy_mine__${group.id}", viewModel.activePlaylistId, group.name, ContentType.LIVE)

            mineList.add(Category2)
        }

        val favoritesList: List<Category> = if (Favorites) listOf(category) else emptyList()
        viewModel.pinnedCategories = favoritesList + mineList
        // The final order is the favorites header, then own groups, then playlist rows or
        // categories.
        viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(categories = viewModel.pinnedCategories + groups_list)
    }
}
