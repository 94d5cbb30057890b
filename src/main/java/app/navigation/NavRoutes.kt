package app.navigation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.home.UrlBuilders
import app.player2.ContentType
import app.ui.screens.navigateIfResumedDefault

/** The routes that the click handlers open, under the names they call; [UrlBuilders] formats them. */
object NavRoutes {
    fun playerRoute(contentType: ContentType, playlistId: Long, contentId: String, fullscreen: Boolean = false, groupId: String = "") =
        UrlBuilders.buildChannelPlayerUrl(contentType, playlistId, contentId, fullscreen, groupId)

    fun leagueRoute(playlistId: Long, leagueId: String = "", matchId: String = "") =
        UrlBuilders.buildSportsUrl(playlistId, leagueId, matchId)

    fun streamRoute(playlistId: Long, streamUrl: String, title: String, imdbId: String?, season: Int, episode: Int) =
        UrlBuilders.buildAddonPlayerUrl(playlistId, streamUrl, title, imdbId, season, episode)

    fun seriesRoute(seriesId: String, tmdbId: Int = -1, imdbId: String = "", playlistId: Long) =
        UrlBuilders.buildSeriesUrl(seriesId, tmdbId, playlistId, imdbId)

    fun movieRoute(playlistId: Long, movieId: String = "", imdbId: String = "", series: Boolean = false, tmdbId: Int = -1) =
        UrlBuilders.buildMovieDetailUrl(playlistId, movieId, imdbId, series, tmdbId)
}

/** Opens [route] only while [finishedEntry] is the resumed screen, so a repeated click navigates once. */
fun navigateTo(navController: NavController, finishedEntry: NavBackStackEntry, route: String) =
    navController.navigateIfResumedDefault(finishedEntry, route)
