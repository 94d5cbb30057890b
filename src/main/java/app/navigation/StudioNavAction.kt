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

    override fun invoke(p0: Any?, p1: Any?) {
        when (kind) {
            0 -> {
                val studioId = p0 as Int
                val name = p1 as String
                val encodedName = URLEncoder.encode(name, "UTF-8")
                // The studio name is URL-encoded into the query, so "A&B Films" is sent as
                // "A%26B+Films".
                navigateTo(navController, backStackEntry!!, "studio/$playlistId/$studioId?name=$encodedName")
            }
            1 -> navigateTo(navController, backStackEntry!!, NavRoutes.movieRoute(playlistId, p0 as String, imdbId = p1 as String))
            2 -> {
                val seriesId = p0 as String
                p1 as String
                navigateTo(navController, backStackEntry!!, NavRoutes.seriesRoute(seriesId, playlistId = playlistId))
            }
            3 -> {
                val imdb = p0 as String
                val isSeries = p1 as Boolean
                // Here p0 is an IMDb id, and the Boolean tells the movie detail route whether that
                // id refers to a series.
                navigateTo(navController, backStackEntry!!, NavRoutes.movieRoute(playlistId, imdbId = imdb, series = isSeries))
            }
            else -> {
                val idx = p0 as Int
                val isSeries = p1 as Boolean
                // This branch needs the PlaylistState from the three-argument constructor, because
                // the other constructor leaves state null.
                val ph = state as PlaylistState
                ph.initialTab = ph.currentInitialTab
                if (isSeries) navController.navigate(NavRoutes.seriesRoute("", tmdbId = idx, playlistId = playlistId))
                else navController.navigate(NavRoutes.movieRoute(playlistId, tmdbId = idx))
            }
        }
    }
}
