/*
 * Navigates straight to the addon player route built from the bound playlist id and all five
 * arguments, with no check on a back-stack entry.
 */
package app.home

import androidx.navigation.NavController

internal class IndexedStreamRouteLambda(private val navController: NavController, private val playlistId: Long) : (String, String, String?, Int, Int) -> Unit {
    /**
     * Forwards season and episode, where StreamRouteLambda always passes 0, 0.
     */
    override fun invoke(url: String, title: String, imdbId: String?, season: Int, episode: Int) = navController.navigate(UrlBuilders.buildAddonPlayerUrl(playlistId, url, title, imdbId, season, episode))
}
