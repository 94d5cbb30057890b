package app.navigation

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.home.UrlBuilders
import app.theme.AppTheme
import com.brivetor.app.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Behind the activation gate: HomeContent's graph opens each built screen under its route, its view model from the DI graph. */
@RunWith(RobolectricTestRunner::class)
class AppNavGraphTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun routesOpenTheirScreens() {
        lateinit var nav: NavHostController
        // MainActivity's content (HomeContent) is replaced by the graph alone, opened at the settings route.
        compose.runOnUiThread {
            compose.activity.setContent {
                AppTheme {
                    nav = rememberNavController()
                    val appState = viewModel<app.home.PlayerViewModel>()
                    NavHost(nav, "settings/1") { appNavGraph(nav, appState, PlaylistState()) }
                }
            }
        }
        compose.onNodeWithText("Settings").assertExists()
        // Each route as its click handlers build it, and a text of the screen it opens (the test database is empty).
        for ((route, text) in listOf(
            "home/1" to "No playlist yet", "multiview/1?channelId=" to "No channel yet", "sports/1?leagueId=&matchId=" to "Sports",
            "managegroups/1/LIVE" to "This playlist has no groups here.", "onboarding?add=true" to "Manual entry",
            UrlBuilders.buildSeriesUrl("9", -1, 1) to "Not in your playlist yet",
            UrlBuilders.buildChannelPlayerUrl(app.player2.ContentType.LIVE, 1, "7") to "This title could not be found in the playlist.",
        )) {
            compose.runOnIdle { nav.navigate(route) }
            // Some screens show their text once their view model has looked in the database.
            compose.waitUntil(5000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        }
        // The empty database gives these two screens nothing to show: each opens under its route.
        for ((url, route) in listOf("vod/1/MOVIE" to "vod/{playlistId}/{contentType}",
            UrlBuilders.buildMovieDetailUrl(1, "m1") to "moviedetail/{playlistId}?movieId={movieId}&imdbId={imdbId}&series={series}&tmdbId={tmdbId}")) {
            compose.runOnIdle { nav.navigate(url) }
            compose.runOnIdle { org.junit.Assert.assertEquals(route, nav.currentDestination?.route) }
        }
    }
}
