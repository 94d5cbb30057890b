/*
 * Opens the stream route under the captured playlist. It passes the URL, title, optional IMDb
 * id, season and episode straight to NavRoutes.streamRoute and navigates directly, with no
 * back stack entry.
 */
package app.navigation

import androidx.navigation.NavController

// Navigation handler that opens a stream route with its season and episode.
class MultiviewNavAction(
    private val navController: NavController,
    private val playlistId: Long,
) : (String, String, String?, Int, Int) -> Unit {
    override fun invoke(url: String, title: String, imdbId: String?, season: Int, episode: Int) {
        navController.navigate(
            NavRoutes.streamRoute(
                playlistId,
                url,
                title,
                imdbId,
                season,
                episode,
            )
        )
    }
}
