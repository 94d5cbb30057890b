/*
 * Routes a selected id either to movie or series details, or to series details after restoring the
 * playlist tab. In the first mode, target is a media type that is compared by identity, and
 * anything other than MOVIE (null included) goes to series. In the other mode, target must be the
 * shared PlaylistState.
 */
package app.navigation

import androidx.navigation.NavController
import app.model.MediaType

// Navigation handler for series item selection.
// The active branch is driven by [kind]; target + navController captured at construction.
class SeriesNavAction(
    private val target: Any?,
    private val navController: NavController,
    private val playlistId: Long,
    private val kind: Int,   // 0 = itemId selected for a media type, else = seriesId selected
) : (Any?) -> Unit {
    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> {
                val itemId = p0 as String
                if (target === MediaType.MOVIE) navController.navigate(NavRoutes.movieRoute(playlistId, movieId = itemId))
                else navController.navigate(NavRoutes.seriesRoute(itemId, playlistId = playlistId))
            }
            else -> {
                val seriesId = p0 as String
                val state = target as PlaylistState
                // Copying the current tab into the pending slot lets the kind 0 or 1 destination
                // in PlaylistNavGraph, which reads and clears initialTab when it is composed for a
                // fresh entry, reopen on this tab.
                state.initialTab = state.currentInitialTab
                navController.navigate(NavRoutes.seriesRoute(seriesId, playlistId = playlistId))
            }
        }
    }
}
