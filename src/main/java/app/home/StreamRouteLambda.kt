package app.home

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.ui.screens.navigateIfResumedDefault

internal class StreamRouteLambda(private val c: NavController, private val e: NavBackStackEntry, private val pl: Long) : (String, String, String?) -> Unit {
    /**
     * Always passes 0 and 0 as the last two buildAddonPlayerUrl arguments.
     */
    override fun invoke(url: String, t: String, addon: String?) = c.navigateIfResumedDefault(e, UrlBuilders.buildAddonPlayerUrl(pl, url, t, addon, 0, 0))
}
