/*
 * Shows the settings route inside MainActivity through the app's own navigation graph, and follows
 * what it leads to. A StandIn server, started once for the class, serves a TMDB movie record from
 * a temporary directory. Its address goes out through the tmdb.url system property, which is set
 * before any test and cleared after all of them. open swaps the activity's content for a NavHost
 * that starts at the given route and keeps the controller in nav for later navigation. section
 * scrolls the first scrollable node to a heading and clicks it.
 */
package app.settings

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavHostController
import app.home.UrlBuilders
import app.navigation.PlaylistState
import app.navigation.appNavGraph
import app.sync2.StandIn
import app.theme.AppTheme
import com.brivetor.app.MainActivity
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Behind the activation gate: the settings route as the graph builds it, its view models from the DI graph. */
@RunWith(RobolectricTestRunner::class)
class SettingsRouteTest {
    companion object {
        /**
         * Assigned in start before any test runs, and shared by every test of the class.
         */
        private lateinit var tmdb: StandIn

        @BeforeClass @JvmStatic
        fun start() {
            val data = Files.createTempDirectory("tmdb").toFile()
            File(data, "movie").mkdirs()
            // The record is stored as movie/603.json, the same id the first test later navigates
            // to and finds in the server's log.
            File(data, "movie/603.json").writeText("""{"id":603,"title":"Long Night","overview":"Two friends lose the last train."}""")
            tmdb = StandIn("stubs/tmdb/Tmdb.java", data.path)
            // The suffix extends the server's URL with a path segment. The property is set in
            // @BeforeClass, so it is in place before the rule launches the activity for each test.
            System.setProperty("tmdb.url", tmdb.url + "3/")
        }

        @AfterClass @JvmStatic
        fun stop() {
            tmdb.close()
            // Clearing the property keeps the TMDB address from reaching test classes that run
            // later in the same JVM.
            System.clearProperty("tmdb.url")
        }
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var nav: NavHostController

    private fun open(route: String) {
        // setContent touches the activity, so it runs on the UI thread.
        compose.runOnUiThread {
            compose.activity.setContent {
                AppTheme {
                    // nav is only assigned once this content composes. Tests use it after
                    // interactions that wait for the UI to settle.
                    nav = rememberNavController()
                    // Inside the activity's setContent, this view model is scoped to the activity,
                    // so recompositions keep the same instance.
                    val appState = viewModel<app.home.PlayerViewModel>()
                    NavHost(nav, route) { appNavGraph(nav, appState, PlaylistState()) }
                }
            }
        }
    }

    private fun section(name: String) {
        // The first scrollable node is taken to be the settings list. The heading's text may
        // appear in more than one node, so the first match is clicked.
        compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText(name))
        compose.onAllNodesWithText(name)[0].performClick()
    }

    @Test
    fun aTmdbKeySavedInTheSettingsEnrichesATitlesDetails() {
        open("settings/1")
        section("Metadata providers")
        // The row's label reflects whether a key is stored. After Save it must change from "not
        // set" to "set".
        compose.onNodeWithText("TMDB key: not set").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("key")
        compose.onNodeWithText("Save").performClick()
        compose.onNodeWithText("TMDB key: set").assertExists()
        // The details route of a TMDB title now reads it from the stand-in with the saved key.
        compose.runOnUiThread { nav.navigate(UrlBuilders.buildMovieDetailUrl(1, tmdbId = 603)) }
        // The overview text exists only in the served JSON file, so its appearance shows that the
        // details screen fetched from that server. The wait allows up to 10 s.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Two friends lose the last train.").fetchSemanticsNodes().isNotEmpty() }
        // One logged request must carry both the movie path and the key typed into the settings.
        assertTrue(tmdb.log.any { "/movie/603" in it && "api_key=key" in it })
    }

    @Test
    fun anAddOnInstalledFromItsAddressIsListedAndThePlaylistCardOpensTheAddStep() {
        // An add-on host: its manifest declares streams.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every path gets the same manifest, which declares a stream resource for movies.
            createContext("/") { ex ->
                val body = """{"id":"demo","name":"Demo","resources":["stream"],"types":["movie"]}"""
                ex.sendResponseHeaders(200, body.length.toLong()); ex.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        try {
            open("settings/1")
            section("Add-ons")
            compose.onNode(hasSetTextAction()).performTextInput("http://127.0.0.1:${server.address.port}/addon/manifest.json")
            compose.onNodeWithText("Install").performClick()
            // The installed add-on appears as a row labelled with its name and its enabled state.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Demo · enabled").fetchSemanticsNodes().isNotEmpty() }
            // One click on the toggle must turn the row's label from enabled to disabled.
            compose.onNodeWithText("Turn on/off").performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Demo · disabled").fetchSemanticsNodes().isNotEmpty() }
            // The playlists' add card opens the onboarding's add step.
            section("Playlists")
            compose.onNodeWithText("Add a playlist").performClick()
            // "Manual entry" is taken as the sign that the add step of the onboarding opened.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Manual entry").fetchSemanticsNodes().isNotEmpty() }
        } finally {
            // The server stops even when an assertion above fails.
            server.stop(0)
        }
    }
}
