package app.search

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.core.AppPreferences
import app.di.AppComponent
import app.navigation.PlaylistState
import app.navigation.appNavGraph
import app.theme.AppTheme
import com.brivetor.app.MainActivity
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.ChannelEntity
import com.brivetor.app.data.local.entity.MovieEntity
import com.brivetor.app.data.local.entity.PlaylistEntity
import app.catalog.XtreamPlaylist
import app.network2.IptvStandIn
import app.sync2.PlaylistFailover
import app.sync2.PlaylistSaveAction
import kotlinx.coroutines.Dispatchers
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Behind the activation gate: the search route, over playlists in the app's database, finds a channel and a movie, and searches one playlist when asked. */
@RunWith(RobolectricTestRunner::class)
class SearchRouteTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun searchFindsAChannelAndAMovie() {
        val component = (compose.activity.application as com.brivetor.app.IPTVApplication).generatedComponent() as AppComponent
        val db = component.databaseProvider.get() as IptvDatabase
        // Two active playlists, each with a sport channel; the first one also has a movie.
        val (playlistId, second) = runBlocking {
            listOf("P", "Q").map { name ->
                val id = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = name, sourceType = "M3U", serverUrl = null,
                    username = null, password = null, m3uUrl = "http://localhost/$name.m3u", lastSyncedAtMillis = 0))
                db.categoryDao().insertAll(listOf(CategoryEntity("sport", id, "Sport", "LIVE")))
                db.channelDao().insertChannels(listOf(ChannelEntity("1", id, "Sport $name", null, "sport", "http://localhost/1.ts", "epg1",
                    hasArchive = false, archiveDurationDays = 0, number = 1)))
                id
            }.also { db.movieDao().insertAll(listOf(MovieEntity("m1", it[0], "Sport stories", null, null, "http://localhost/m1.mp4", 0f, null, null, null))) }
        }
        (component.appPreferencesProvider.get() as AppPreferences).apply { setActivePlaylistId(playlistId); setExtraActivePlaylistIds(linkedSetOf(second)) }
        lateinit var nav: NavHostController
        compose.runOnUiThread {
            compose.activity.setContent {
                AppTheme {
                    nav = rememberNavController()
                    val appState = viewModel<app.home.PlayerViewModel>()
                    NavHost(nav, "search/$playlistId") { appNavGraph(nav, appState, PlaylistState()) }
                }
            }
        }
        compose.onNodeWithText("Search").performTextInput("sport")
        // The search waits 300 ms for more typing: the main looper's clock is moved on while waiting.
        compose.waitUntil(5000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.onAllNodesWithText("Sport stories").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Sport P").assertExists()
        // The second playlist's scope searches that playlist alone.
        compose.onNodeWithText("Q").performClick()
        compose.waitUntil(5000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.onAllNodesWithText("Sport Q").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Sport P").assertDoesNotExist()
        compose.onNodeWithText("All playlists").performClick()
        compose.waitUntil(5000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.onAllNodesWithText("Sport stories").fetchSemanticsNodes().isNotEmpty()
        }
        // Under the "All" tab, a movie opens its details.
        compose.onNodeWithText("Sport stories").performClick()
        compose.runOnIdle { assertEquals("moviedetail/{playlistId}?movieId={movieId}&imdbId={imdbId}&series={series}&tmdbId={tmdbId}", nav.currentDestination?.route) }
    }

    /**
     * A show of the panel of stubs/iptv opens from the series list, with its title and its season's episodes. The page's
     * hero shimmers without end for a show with no image, so the clock is moved on in slices (the rule never idles there).
     */
    @Test
    fun aShowOpensFromTheSeriesListWithItsEpisodes(): Unit = IptvStandIn().use { stub ->
        val component = (compose.activity.application as com.brivetor.app.IPTVApplication).generatedComponent() as AppComponent
        val playlists = component.playlistSyncProvider.get()
        val playlistId = runBlocking(Dispatchers.IO) {
            component.profileRepositoryProvider.get().addProfile("Main", "", false)
            val id = PlaylistSaveAction(playlists, XtreamPlaylist(0, "Panel", stub.baseUrl, "user", "pass"), null).run()
            PlaylistFailover(playlists, XtreamPlaylist(id, "Panel", stub.baseUrl, "user", "pass")).invoke(this)
            id
        }
        lateinit var nav: NavHostController
        compose.runOnUiThread {
            compose.activity.setContent {
                AppTheme {
                    nav = rememberNavController()
                    val appState = viewModel<app.home.PlayerViewModel>()
                    NavHost(nav, "vod/$playlistId/SERIES") { appNavGraph(nav, appState, PlaylistState()) }
                }
            }
        }
        fun await(text: String) = compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        await("Blue Show")
        compose.onNodeWithText("Blue Show").performClick()
        await("Pilot")
        // The show's title stands in place of its loading placeholder.
        compose.onNodeWithText("Blue Show").assertExists()
        Unit
    }
}
