/*
 * Exercises the actor, studio and series routes of the app's navigation graph inside MainActivity,
 * against a local TMDB server that answers from a temp directory of JSON files. The companion
 * writes those files once per class and sets the tmdb.url property before any test launches the
 * activity. open() stores a TMDB key in the preferences provided by the application's component.
 * It then replaces the activity's content with a NavHost that starts at the given route, keeping
 * the controller in nav. Each test waits for loaded text, then clicks, and checks either the route
 * pattern reached or the requests the video server logged.
 */
package app.search

import android.os.Looper
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.core.AppPreferences
import app.di.AppComponent
import app.home.UrlBuilders
import app.navigation.PlaylistState
import app.navigation.appNavGraph
import app.sync2.StandIn
import app.theme.AppTheme
import com.brivetor.app.IPTVApplication
import com.brivetor.app.MainActivity
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Behind the activation gate: the actor and studio routes show a person and a company from TMDB (the stubs/tmdb stand-in) with their
 * titles; a show's trailer plays from its series route.
 */
@RunWith(RobolectricTestRunner::class)
class PeopleRoutesTest {
    companion object {
        private lateinit var tmdb: StandIn

        @BeforeClass @JvmStatic
        fun start() {
            // The directory mirrors request paths for person 7, company 3 and show 77. Parent
            // directories are made before their nested files are written.
            val data = Files.createTempDirectory("tmdb").toFile()
            File(data, "person/7").mkdirs()
            File(data, "person/7.json").writeText("""{"id":7,"name":"Ann Actor","biography":"Born on stage.","place_of_birth":"Lyon"}""")
            // Three credits: a film, a film with character "Self" that the actor test expects to
            // be hidden, and a TV credit that carries name instead of title.
            File(data, "person/7/combined_credits.json").writeText("""{"cast":[
                {"id":11,"title":"Harbour Lights","poster_path":"/h.jpg","media_type":"movie","popularity":5.0},
                {"id":12,"title":"Talk Night","poster_path":"/t.jpg","media_type":"movie","character":"Self"},
                {"id":13,"name":"Night Harbour","poster_path":"/n.jpg","media_type":"tv","popularity":4.0}]}""")
            File(data, "company/3").mkdirs()
            File(data, "company/3.json").writeText("""{"id":3,"name":"Blue Pictures"}""")
            // A company's films and shows come from separate listings. The studio test waits for
            // the show (Blue Streets), then checks the film.
            File(data, "company/3/movie.json").writeText("""{"page":1,"results":[{"id":21,"title":"Blue Harbour","poster_path":"/b.jpg","vote_count":9}]}""")
            File(data, "company/3/tv.json").writeText("""{"page":1,"results":[{"id":22,"name":"Blue Streets","poster_path":"/s.jpg","vote_count":4}]}""")
            // A show whose TMDB videos give a trailer key that the video site stand-in serves.
            File(data, "tv/77").mkdirs()
            File(data, "tv/77.json").writeText("""{"id":77,"name":"Blue Show","overview":"Two friends."}""")
            // The trailer key showtrail1 is also the folder name that the trailer test serves its
            // media from.
            File(data, "tv/77/videos.json").writeText("""{"results":[{"key":"showtrail1","site":"YouTube","type":"Trailer"}]}""")
            // Created once for the whole class. tmdb.url is set here, before the rule starts
            // MainActivity for any test.
            tmdb = StandIn("stubs/tmdb/Tmdb.java", data.path)
            System.setProperty("tmdb.url", tmdb.url + "3/")
        }

        @AfterClass @JvmStatic
        fun stop() {
            // The server is closed and the property cleared, so later test classes don't inherit
            // either.
            tmdb.close()
            System.clearProperty("tmdb.url")
        }
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Assigned during composition inside open(), and read only after content is set, from
     * runOnIdle or runOnUiThread.
     */
    private lateinit var nav: NavHostController

    private fun open(route: String) {
        // The key is written before the content is set, so it is already present when the route
        // first loads.
        val component = (compose.activity.application as IPTVApplication).generatedComponent() as AppComponent
        (component.appPreferencesProvider.get() as AppPreferences).setTmdbApiKey("key")
        // setContent has to run on the UI thread. It replaces MainActivity's own content, so the
        // NavHost starts straight at the route under test.
        compose.runOnUiThread {
            compose.activity.setContent {
                AppTheme {
                    nav = rememberNavController()
                    val appState = viewModel<app.home.PlayerViewModel>()
                    NavHost(nav, route) { appNavGraph(nav, appState, PlaylistState()) }
                }
            }
        }
    }

    @Test
    fun actorRouteShowsThePersonWithTheirCredits() {
        // Person 7 matches the JSON files written in start().
        open("actor/1/7")
        // The credits load after the person, so the test waits up to 10 s for a film title before
        // checking the person's own text.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Harbour Lights").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Ann Actor").assertExists()
        compose.onNodeWithText("Born on stage.").assertExists()
        // Appearances as themselves are left out.
        compose.onNodeWithText("Talk Night").assertDoesNotExist()
        // A film credit opens the film's details.
        compose.onNodeWithText("Harbour Lights").performClick()
        // currentDestination.route is the destination's pattern with its placeholders, so this
        // checks which screen opened, not its arguments.
        compose.runOnIdle { assertEquals("moviedetail/{playlistId}?movieId={movieId}&imdbId={imdbId}&series={series}&tmdbId={tmdbId}", nav.currentDestination?.route) }
    }

    @Test
    fun actorRouteListsTheirShowsWhichOpenAsSeries() {
        open("actor/1/7")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Harbour Lights").fetchSemanticsNodes().isNotEmpty() }
        // The show comes after the film, below the screen's fold.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Night Harbour"))
        compose.onNodeWithText("Night Harbour").performClick()
        compose.runOnIdle { assertEquals("series/{playlistId}/{seriesId}?tmdbId={tmdbId}&imdbId={imdbId}", nav.currentDestination?.route) }
    }

    @Test
    fun studioRouteShowsTheCompanyWithItsTitles() {
        // Company 3 matches company/3.json, whose name "Blue Pictures" is expected on screen.
        open("studio/1/3?name=Blue")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Blue Streets").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Blue Pictures").assertExists()
        compose.onNodeWithText("Blue Harbour").assertExists()
    }

    /** The show's "▶ Trailer" plays the trailer full screen from the video site stand-in (stubs/videosite); Back returns to the show. */
    @Test
    fun aShowsTrailerPlaysFullScreenAndBackReturnsToTheShow() {
        // A 16-byte file at showtrail1/360p.mp4, under the key that the show's videos.json names.
        val media = Files.createTempDirectory("videos").toFile()
        File(media, "showtrail1").mkdirs()
        File(media, "showtrail1/360p.mp4").writeBytes(ByteArray(16))
        // use closes the video server when the block exits.
        StandIn("stubs/videosite/VideoSite.java", media.path).use { site ->
            System.setProperty("youtube.url", site.url)
            // Show 77 is the id whose details and videos start() wrote.
            open(UrlBuilders.buildSeriesUrl("", 77, 1))
            // The hero of a show with no image shimmers without end: the clock is moved on in slices.
            fun await(text: String) = compose.waitUntil(20_000) {
                // Each poll moves the clock on by 50 ms so delayed UI work runs, because the rule
                // never idles while the hero shimmers.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
            }
            await("\u25B6 Trailer")
            compose.onNodeWithText("\u25B6 Trailer").performScrollTo().performClick()
            await("OK pauses")
            // This proves the player actually requested the media: the test waits for a GET of its
            // path in the server's log.
            compose.waitUntil(10_000) { site.log.any { it.startsWith("GET /media/showtrail1/360p.mp4") } }
            // Only a key-down is dispatched, through the activity, on the UI thread.
            compose.runOnUiThread { compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.onNodeWithText("OK pauses", substring = true).assertDoesNotExist()
            compose.onNodeWithText("Blue Show").assertExists()
            // runOnUiThread returns its block's value, so the route is read on the UI thread and
            // compared directly.
            assertEquals("series/{playlistId}/{seriesId}?tmdbId={tmdbId}&imdbId={imdbId}", compose.runOnUiThread { nav.currentDestination?.route })
        }
        // Cleared and deleted after the server block has closed.
        System.clearProperty("youtube.url")
        media.deleteRecursively()
    }
}
