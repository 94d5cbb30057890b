/*
 * Drives the real activity with the app graph. It seeds a playlist, one movie and a watch-progress
 * row for that movie, then sets the content to a NavHost that starts at "home/1" with the app's
 * navigation graph and an app-state view model. It checks that the home screen lists the movie
 * under Continue Watching and that tapping it opens the movie-detail route, whose screen loads the
 * description. It also checks that the Series and Search menu entries open their routes while
 * Radio stays hidden. After each navigation the back stack is popped so the next click lands on
 * the home screen.
 */
package app.home2

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.core.AppPreferences
import app.di.AppComponent
import app.navigation.PlaylistState
import app.navigation.appNavGraph
import app.theme.AppTheme
import com.brivetor.app.IPTVApplication
import com.brivetor.app.MainActivity
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.MovieEntity
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.brivetor.app.data.local.entity.WatchProgressEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Behind the activation gate: the home route shows the rows of a stored playlist; a title opens its details route, a menu entry its route. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class HomeRouteTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun homeRouteShowsThePlaylistsRowAndATitleOpensItsDetails() {
        val component = (compose.activity.application as IPTVApplication).generatedComponent() as AppComponent
        // No catalog rows: they would come from the network.
        (component.appPreferencesProvider.get() as AppPreferences).profilePrefs.edit().putBoolean("home_popular_enabled", false).commit()
        val db = component.databaseProvider.get() as IptvDatabase
        runBlocking {
            // Playlist id 1 matches the playlist id in the "home/1" start route.
            db.playlistDao().upsertPlaylist(PlaylistEntity(1, "Home", "M3U", null, null, null, "http://127.0.0.1:9/list.m3u", System.currentTimeMillis()))
            db.movieDao().insertAll(listOf(MovieEntity("m1", 1, "Long Night", null, null, "http://tv/movie/m1.mp4", 7.5f, "A night.", null, "2019-05-14")))
            // A position of 600 000 out of 6 000 000 ms is 10%, so the movie is unfinished and the
            // test expects it under Continue Watching.
            db.watchProgressDao().upsert(WatchProgressEntity("1:MOVIE:m1", 1L, 1L, "MOVIE", "m1", "Long Night", null, 600_000L, 6_000_000L, updatedAtMillis = 1_000L))
        }
        lateinit var nav: NavHostController
        // setContent replaces the activity's own UI and has to run on the UI thread.
        compose.runOnUiThread {
            compose.activity.setContent {
                AppTheme {
                    nav = rememberNavController()
                    val appState = viewModel<app.home.PlayerViewModel>()
                    NavHost(nav, "home/1") { appNavGraph(nav, appState, PlaylistState()) }
                }
            }
        }
        // Waits up to ten seconds for the title, since the rows load asynchronously from Room.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Long Night").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Continue Watching").assertExists()
        compose.onNodeWithText("Long Night").performClick()
        // The details screen loads the playlist's movie.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("A night.").fetchSemanticsNodes().isNotEmpty() }
        compose.runOnIdle {
            assertEquals("moviedetail/{playlistId}?movieId={movieId}&imdbId={imdbId}&series={series}&tmdbId={tmdbId}", nav.currentDestination?.route)
            // Popping returns to home so the menu entries below are on screen again.
            nav.popBackStack()
        }
        // The home menu opens the playlist's routes.
        compose.onNodeWithText("Series").performClick()
        compose.runOnIdle { assertEquals("vod/{playlistId}/{contentType}", nav.currentDestination?.route); nav.popBackStack() }
        // The home's twelve actions: live TV and search are on the menu, radio stays hidden until the settings show it.
        compose.onNodeWithText("Live TV").assertExists()
        compose.onAllNodesWithText("Radio").assertCountEquals(0)
        compose.onNodeWithText("Search").performClick()
        // The search route takes only the playlist id.
        compose.runOnIdle { assertEquals("search/{playlistId}", nav.currentDestination?.route) }
    }
}
