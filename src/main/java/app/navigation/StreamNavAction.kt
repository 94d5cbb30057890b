/*
 * Opens the stream route for a URL, title and optional IMDb id under the captured playlist. It
 * fixes both trailing int arguments at 0 and goes through navigateTo with the captured back stack
 * entry.
 */
package app.navigation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

// Navigation handler that opens a stream route.
class StreamNavAction(
    private val navController: NavController,
    private val backStackEntry: NavBackStackEntry,
    private val playlistId: Long,
) : (String, String, String?) -> Unit {
    override fun invoke(streamUrl: String, title: String, imdbId: String?) {
        navigateTo(
            navController = navController,
            finishedEntry = backStackEntry,
            route = NavRoutes.streamRoute(playlistId, streamUrl, title, imdbId, 0, 0),
        )
    }
}
