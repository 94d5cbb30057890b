package app.home

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.ui.screens.navigateIfResumedDefault

internal class MovieRouteLambda(private val c: NavController, private val e: NavBackStackEntry) : (String, Long) -> Unit {
    /**
     * Goes through navigateIfResumedDefault with entry e, not a plain navigate call.
     */
    override fun invoke(id: String, pl: Long) = c.navigateIfResumedDefault(e, UrlBuilders.buildChannelPlayerUrl(app.player2.ContentType.MOVIE, pl, id))
}
