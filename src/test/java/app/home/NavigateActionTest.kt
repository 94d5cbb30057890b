/*
 * Checks two navigation helpers against a bare NavHost whose four routes have empty screens, so
 * only back-stack changes are observed. start builds the graph on "home/{playlistId}" and returns
 * its controller once the first composition settles. Each test calls the helpers inside a
 * runOnIdle block and reads the current entry in a later block, because a navigation is only
 * reflected after the composition catches up.
 */
package app.home

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigateActionTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * The controller is assigned inside setContent, so it exists only after composition; waiting
     * for idle before returning keeps the caller from reading an unset lateinit.
     */
    private fun start(): NavHostController {
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            // The route patterns must match the ones the helpers navigate to exactly, or navigate
            // finds no destination for them.
            NavHost(nav, startDestination = "home/{playlistId}") {
                listOf(
                    "home/{playlistId}", "vod/{playlistId}/{contentType}", "sports/{playlistId}?leagueId={leagueId}&matchId={matchId}",
                    "moviedetail/{playlistId}?movieId={movieId}&imdbId={imdbId}&series={series}&tmdbId={tmdbId}",
                ).forEach { composable(it) {} }
            }
        }
        compose.waitForIdle()
        return nav
    }

    @Test
    fun menuActionsOpenTheirRoutesWithThePlaylistId() {
        val nav = start()
        // The test expects action 5 to open the VOD route with SERIES as its content type.
        compose.runOnIdle { NavigateAction(nav, 42, 5).invoke() }
        compose.runOnIdle {
            assertEquals("vod/{playlistId}/{contentType}", nav.currentDestination?.route)
            assertEquals("SERIES", nav.currentBackStackEntry?.arguments?.getString("contentType"))
            // A second action runs from the VOD screen; only its playlist argument is checked
            // below, and it must still carry 42.
            NavigateAction(nav, 42, 3).invoke()
        }
        compose.runOnIdle { assertEquals("42", nav.currentBackStackEntry?.arguments?.getString("playlistId")) }
    }

    @Test
    fun detailRouteOpensOnlyFromAResumedEntry() {
        val nav = start()
        compose.runOnIdle {
            val home = nav.currentBackStackEntry!!
            DetailRouteLambda(nav, home, 7L, 1).invoke("m1", "tt1")
            // The home entry is no longer resumed once the detail route is on top: a second click does nothing.
            DetailRouteLambda(nav, home, 7L, 1).invoke("m2", "tt2")
        }
        compose.runOnIdle {
            assertEquals("m1", nav.currentBackStackEntry?.arguments?.getString("movieId"))
            // Counting entries that have a route skips the graph's own entry, whose route is null,
            // so 2 means home plus one detail screen: the second click added nothing.
            assertEquals(2, nav.currentBackStack.value.count { it.destination.route != null })
        }
    }
}
