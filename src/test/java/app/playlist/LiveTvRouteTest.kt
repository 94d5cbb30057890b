/*
 * Runs the app's own navigation graph inside MainActivity, using the application's component and
 * seeding its database directly. The first test moves through the live TV, radio and favourites
 * routes by clicks, remote keys and navigate calls. It checks what each route lists and what the
 * quick action and the held-OK menu write to the library and the recordings. The second test
 * renders ChannelCarousel alone with forty channels and checks that the active one is shown.
 */
package app.playlist

import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import app.catalog.Channel
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.pressKey
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.di.AppComponent
import app.navigation.PlaylistState
import app.navigation.appNavGraph
import app.theme.AppTheme
import com.brivetor.app.IPTVApplication
import com.brivetor.app.MainActivity
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.ChannelEntity
import com.brivetor.app.data.local.entity.PlaylistEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Behind the activation gate: the live TV route lists a stored playlist's groups, and a group its channels; the radio
 * route lists the radio groups alone; the favourites route opens the library. A channel's quick action adds it to the favourites,
 * and its menu (OK held) records it.
 */
@RunWith(RobolectricTestRunner::class)
class LiveTvRouteTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    @OptIn(ExperimentalTestApi::class)
    fun liveTvRouteListsTheChannelsOfTheChosenGroup() {
        // Taking the component from the running application means the database, profile and
        // library objects are the ones the screens use.
        val component = compose.activity.application.let { (it as IPTVApplication).generatedComponent() as AppComponent }
        val db = component.databaseProvider.get()
        val playlistId = runBlocking {
            component.profileRepositoryProvider.get().addProfile("Main", "", false)
            val id = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "P", sourceType = "M3U", serverUrl = null,
                username = null, password = null, m3uUrl = null, lastSyncedAtMillis = 0))
            // Radio FM is stored as a LIVE category like the others. Even so, the live route must
            // leave it out and the radio route must list it alone.
            db.categoryDao().insertAll(listOf(CategoryEntity("news", id, "News", "LIVE"), CategoryEntity("sport", id, "Sport", "LIVE"),
                CategoryEntity("radio", id, "Radio FM", "LIVE")))
            // No EPG id is set on these channels, and each is named by group and number, so "news
            // 1" is channel 1 of News.
            db.channelDao().insertChannels(listOf("1" to "news", "2" to "news", "3" to "sport", "4" to "radio").map { (n, group) ->
                ChannelEntity(n, id, "$group $n", null, group, "http://localhost/$n.ts", null, hasArchive = false, archiveDurationDays = 0, number = n.toInt())
            })
            id
        }
        lateinit var nav: NavHostController
        // setContent replaces the activity's content and has to run on the UI thread.
        compose.runOnUiThread {
            compose.activity.setContent {
                AppTheme {
                    nav = rememberNavController()
                    val appState = viewModel<app.home.PlayerViewModel>()
                    // The graph starts straight on the live TV route for the seeded playlist.
                    NavHost(nav, "livetv/$playlistId") { appNavGraph(nav, appState, PlaylistState()) }
                }
            }
        }
        // The groups: favourites first, then the playlist's; the radio group is left to the radio route.
        compose.waitUntil(5000) { compose.onAllNodesWithText("Sport").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Favourites").assertExists()
        compose.onNodeWithText("Radio FM").assertDoesNotExist()
        compose.onNodeWithText("News").performClick()
        // Waiting for "news 2" covers the channel list loading after the click.
        compose.waitUntil(5000) { compose.onAllNodesWithText("news 2").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("news 1").assertExists()
        // Channel 3 belongs to the Sport group, so it must not be listed here.
        compose.onNodeWithText("sport 3").assertDoesNotExist()
        // The remote's Menu key opens the row's quick actions; OK confirms the first, "Add to favourites", and plays nothing.
        val row = compose.onAllNodesWithText("news 1")[0]
        row.performSemanticsAction(SemanticsActions.RequestFocus)
        row.performKeyInput { pressKey(Key.Menu) }
        row.performKeyInput { keyDown(Key.DirectionCenter) }
        row.performKeyInput { keyUp(Key.DirectionCenter) }
        val library = component.libraryRepositoryProvider.get()
        // Favourites are stored as "playlistId|channelId" keys, and the list must hold exactly
        // channel 1.
        compose.waitUntil(5000) { runBlocking { library.getFavoriteChannelKeys() } == listOf("$playlistId|1") }
        // The route pattern is still livetv, so confirming the action opened no player.
        compose.runOnIdle { assertEquals("livetv/{playlistId}", nav.currentDestination?.route) }
        // OK held (a repeated key-down) opens the channel's menu; its Record books the channel from now.
        val held = compose.onAllNodesWithText("news 2")[0]
        held.performSemanticsAction(SemanticsActions.RequestFocus)
        // Three raw events: a down with repeat 0, a down with repeat 1 that makes it a hold, then
        // an up. Action 0 is ACTION_DOWN and 1 is ACTION_UP.
        listOf(0 to 0, 0 to 1, 1 to 0).forEach { (action, repeat) ->
            held.performKeyPress(KeyEvent(android.view.KeyEvent(0, 0, action, android.view.KeyEvent.KEYCODE_DPAD_CENTER, repeat)))
        }
        compose.waitUntil(5000) { compose.onAllNodesWithText("Record").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Record")[0].performClick()
        compose.waitForIdle()
        // The recording row is written asynchronously, so up to ten seconds are allowed for one on
        // channel 2.
        compose.waitUntil(10000) { runBlocking { db.recordingDao().getAll() }.any { it.channelId == "2" } }

        // runOnIdle calls navigate on the UI thread once the screen has settled.
        compose.runOnIdle { nav.navigate("radio/$playlistId") }
        compose.waitUntil(5000) { compose.onAllNodesWithText("Radio FM").fetchSemanticsNodes().isNotEmpty() }
        // The radio route lists the radio group without News.
        compose.onNodeWithText("News").assertDoesNotExist()
        compose.runOnIdle { nav.navigate("favorites/$playlistId") }
        // The favourites route is reached once the library screen's empty text shows.
        compose.waitUntil(5000) { compose.onAllNodesWithText("Your library is empty").fetchSemanticsNodes().isNotEmpty() }
    }

    /** The list opens on the playing channel: its row, which holds the focus requester that the resume asks focus of, is on screen. */
    @Test
    fun theCarouselOpensOnTheActiveChannel() {
        // Forty channels place c20 in the middle of the list. The test checks that the carousel
        // shows it right after opening.
        val channels = (1..40).map { Channel("c$it", 1L, "Ch $it", null, "news", "http://localhost/$it.ts", null, false, 0, 0) }
        compose.runOnUiThread {
            compose.activity.setContent {
                AppTheme {
                    ChannelCarousel(channels, "c20", "c20", emptyMap(), emptySet(), emptySet(), {}, remember { FocusRequester() }, {}, {}, {},
                        false, null, {}, {}, null, 0, emptyList(), {}, {}, {}, Modifier)
                }
            }
        }
        compose.waitForIdle()
        // Once the screen is idle, Ch 20's row must be in the semantics tree.
        compose.onNodeWithText("Ch 20").assertExists()
    }
}
