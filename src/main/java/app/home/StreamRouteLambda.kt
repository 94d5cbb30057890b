/*
 * Opens the addon player for a URL, title and optional imdbId under the bound playlist, with
 * season and episode fixed at 0, through navigateIfResumedDefault.
 */
package app.home

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.ui.screens.navigateIfResumedDefault

internal class StreamRouteLambda(private val navController: NavController, private val entry: NavBackStackEntry, private val playlistId: Long) : (String, String, String?) -> Unit {
    override fun invoke(url: String, title: String, imdbId: String?) = navController.navigateIfResumedDefault(entry, UrlBuilders.buildAddonPlayerUrl(playlistId, url, title, imdbId, 0, 0))
}
