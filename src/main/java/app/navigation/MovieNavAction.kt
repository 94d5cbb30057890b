/*
 * Opens the movie player for a movie id and playlist id given at call time. It passes navigateTo
 * the back stack entry that was captured when this handler was built.
 */
package app.navigation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.player2.ContentType

// Navigation handler that opens the player for a movie.
class MovieNavAction(
    private val navController: NavController,
    private val backStackEntry: NavBackStackEntry,
) : (String, Long) -> Unit {
    override fun invoke(movieId: String, playlistId: Long) {
        navigateTo(
            navController = navController,
            finishedEntry = backStackEntry,
            route = NavRoutes.playerRoute(ContentType.MOVIE, playlistId, movieId),
        )
    }
}
