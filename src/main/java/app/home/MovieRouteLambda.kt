/*
 * Callback that opens the player for a movie; the playlist comes from the playlistId argument
 * rather than a bound field, and only the id and playlist go into the URL.
 */
package app.home

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.ui.screens.navigateIfResumedDefault

internal class MovieRouteLambda(private val navController: NavController, private val entry: NavBackStackEntry) : (String, Long) -> Unit {
    /**
     * Goes through navigateIfResumedDefault with entry, not a plain navigate call.
     */
    override fun invoke(id: String, playlistId: Long) = navController.navigateIfResumedDefault(entry, UrlBuilders.buildChannelPlayerUrl(app.player2.ContentType.MOVIE, playlistId, id))
}
