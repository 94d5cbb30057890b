/*
 * Maps a two-argument selection to studio, movie or series detail routes, with the branch picked
 * by a kind that depends on which constructor was used. The four-argument constructor supplies a
 * back stack entry for kinds 0 to 3, and those kinds all go through navigateTo. The PlaylistState
 * constructor forces kind 4, which saves the current tab into the pending slot and then navigates
 * directly using an Int passed as the TMDB id.
 */
package app.navigation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import java.net.URLEncoder

// Navigation handler for studio/movie/series item selection.
// The active branch is driven by [kind]; all captured state is set in the constructor.
class StudioNavAction : (Any?, Any?) -> Unit {
    private val kind: Int
    private val state: Any?
    private val navController: NavController
    private val backStackEntry: NavBackStackEntry?
    private val playlistId: Long

    // kind=4: playlist state context
    constructor(state: PlaylistState, navController: NavController, playlistId: Long) {
        this.kind = 4; this.state = state; this.navController = navController; this.backStackEntry = null; this.playlistId = playlistId
    }

    // kind 0-3: backStackEntry context
    constructor(navController: NavController, backStackEntry: NavBackStackEntry, playlistId: Long, kind: Int) {
        this.kind = kind; this.state = null; this.navController = navController; this.backStackEntry = backStackEntry; this.playlistId = playlistId
    }

    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> {
                val studioId = first as Int
                val name = second as String
                val encodedName = URLEncoder.encode(name, "UTF-8")
                // The studio name is URL-encoded into the query, so "A&B Films" is sent as
                // "A%26B+Films".
                navigateTo(navController, backStackEntry!!, "studio/$playlistId/$studioId?name=$encodedName")
            }
            1 -> navigateTo(navController, backStackEntry!!, NavRoutes.movieRoute(playlistId, first as String, imdbId = second as String))
            2 -> {
                val seriesId = first as String
                second as String
                navigateTo(navController, backStackEntry!!, NavRoutes.seriesRoute(seriesId, playlistId = playlistId))
            }
            3 -> {
                val imdbId = first as String
                val isSeries = second as Boolean
                // Here first is an IMDb id, and the Boolean tells the movie detail route whether that
                // id refers to a series.
                navigateTo(navController, backStackEntry!!, NavRoutes.movieRoute(playlistId, imdbId = imdbId, series = isSeries))
            }
            else -> {
                val tmdbId = first as Int
                val isSeries = second as Boolean
                // This branch needs the PlaylistState from the three-argument constructor, because
                // the other constructor leaves state null.
                val playlistState = state as PlaylistState
                playlistState.initialTab = playlistState.currentInitialTab
                if (isSeries) navController.navigate(NavRoutes.seriesRoute("", tmdbId = tmdbId, playlistId = playlistId))
                else navController.navigate(NavRoutes.movieRoute(playlistId, tmdbId = tmdbId))
            }
        }
    }
}
