/*
 * Runs the login, profiles and trakt routes inside MainActivity, on a 1280×720 dp screen. It
 * checks results through the app's DI component: preferences, repositories and the raw database.
 * open() replaces the activity's content with the navigation graph at home/0 and then navigates to
 * the route under test. The graph must exist before navigation, and nav is assigned only once
 * composition has run. rows() reads the first column of a query straight from the database, so the
 * tests can check what the screens wrote.
 */
package app.navigation

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.di.AppComponent
import app.login.LoginViewModel
import app.network2.IptvStandIn
import app.theme.AppTheme
import com.brivetor.app.IPTVApplication
import com.brivetor.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Behind the activation gate: the "login", "profiles" and "trakt" routes of HomeContent's graph, their view models from the DI graph. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class MoreRoutesTest {
    /**
     * Launches MainActivity, whose content each test then replaces through open().
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so the component is fetched from the application only once the activity exists.
     */
    private val component get() = (compose.activity.application as IPTVApplication).generatedComponent() as AppComponent
    /**
     * Assigned inside composition, so it may be read only after runOnIdle.
     */
    private lateinit var nav: NavHostController

    /**
     * runOnUiThread sets the content, and runOnIdle then waits for composition, which assigns nav,
     * before navigating from home/0 to the given route.
     */
    private fun open(route: String) = compose.runOnUiThread {
        compose.activity.setContent {
            AppTheme {
                nav = rememberNavController()
                val appState = viewModel<app.home.PlayerViewModel>()
                NavHost(nav, "home/0") { appNavGraph(nav, appState, PlaylistState()) }
            }
        }
    }.also { compose.runOnIdle { nav.navigate(route) } }

    /**
     * Returns the first column of every row as a string, in query order. The cursor is advanced
     * before each read and closed by use; an empty result gives an empty list.
     */
    private fun rows(sql: String, vararg args: Any) = component.databaseProvider.get().openHelper.readableDatabase.query(sql, args).use { c ->
        List(c.count) { c.moveToNext(); c.getString(0) }
    }

    @Test
    fun loginAddsAnM3uPlaylistAndOpensItsHome() = IptvStandIn().use { stub ->
        open("login")
        compose.onNodeWithText("M3U").performClick()
        compose.onNodeWithText("Playlist URL").performTextInput("${stub.baseUrl}/playlist.m3u")
        compose.onNodeWithText("Connect").performClick()
        // The M3U sync goes over the network, so the test allows up to 20 s for the home route to
        // open.
        compose.waitUntil(20_000) { compose.runOnIdle { nav.currentDestination?.route } == "home/{playlistId}" }
        // The playlist id comes from the home entry's arguments, so it can be compared with the
        // active playlist and the stored channels.
        val id = compose.runOnIdle { nav.currentBackStackEntry?.arguments?.getLong("playlistId") }!!
        assertEquals(id, component.appPreferencesProvider.get().getActivePlaylistId())
        // Sorted by name, the two live channels of the IptvStandIn catalogue come out as Arena,
        // then Channel One.
        assertEquals(listOf("Arena", "Channel One"), rows("SELECT name FROM channels WHERE playlistId = ? ORDER BY name", id))
    }

    @Test
    fun aFailedLoginShowsItsErrorAndLeavesNoPlaylist() {
        open("login")
        compose.onNodeWithText("M3U").performClick()
        compose.onNodeWithText("Playlist URL").performTextInput("http://127.0.0.1:9/none.m3u")
        compose.onNodeWithText("Connect").performClick()
        // Nothing answers this URL, so the login fails and the view model publishes an error
        // message.
        compose.waitUntil(20_000) { loginState().errorMessage != null }
        compose.onNodeWithText(loginState().errorMessage!!).assertExists()
        // The row saved before the sync is taken out again.
        assertEquals(emptyList<String>(), rows("SELECT displayName FROM playlists"))
    }

    /**
     * Fetches LoginViewModel from the current entry's ViewModelStore under the default key that
     * ViewModelProvider uses, then reads its current UI state on the UI thread.
     */
    private fun loginState() = compose.runOnIdle {
        (nav.currentBackStackEntry!!.viewModelStore["androidx.lifecycle.ViewModelProvider.DefaultKey:" + LoginViewModel::class.java.canonicalName] as LoginViewModel).uiState.value
    }

    @Test
    fun choosingAProfileSwitchesToIt() {
        // Two profiles are written straight into the database before the screen opens; Tom's
        // position of 1 puts him second.
        val raw = component.databaseProvider.get().openHelper.writableDatabase
        raw.execSQL("INSERT INTO profiles (name, avatarKey, kind, position, createdAtMillis) VALUES ('Ana', 'red', 'normal', 0, 1)")
        raw.execSQL("INSERT INTO profiles (name, avatarKey, kind, position, createdAtMillis) VALUES ('Tom', 'blue', 'normal', 1, 2)")
        open("profiles")
        compose.waitUntil(5000) { compose.onAllNodesWithText("Tom").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Tom").performClick()
        // Tom's id is read back from the database, since it is assigned by the database when the
        // row is inserted.
        val tom = rows("SELECT id FROM profiles WHERE name = 'Tom'").single().toLong()
        compose.runOnIdle { assertEquals(tom, component.profileRepositoryProvider.get().getCurrentProfileId()) }
        // Switched, the screen goes back.
        compose.runOnIdle { assertEquals("home/{playlistId}", nav.currentDestination?.route) }
    }

    @Test
    fun traktKeepsAChangedOptionAndDisconnects() {
        // commit() writes synchronously, so the token is stored before the trakt screen reads it.
        component.appPreferencesProvider.get().profilePrefs.edit().putString("trakt_access_token", "token").commit()
        open("trakt")
        // The continue-watching source cycles both -> cloud -> trakt, and is kept.
        compose.onNodeWithText("Both (newest wins)", substring = true).performScrollTo().performClick()
        compose.onNodeWithText("Trakt wins", substring = true).assertDoesNotExist()
        compose.onNodeWithText("Continue watching source", substring = true).performScrollTo().performClick()
        compose.onNodeWithText("Trakt wins", substring = true).assertExists()
        // The stored value is "trakt", the step after "both" in the cycle.
        assertEquals("trakt", component.appPreferencesProvider.get().profilePrefs.getString("continue_watching_source", null))
        compose.onNodeWithText("Disconnect").performScrollTo().performClick()
        compose.onNodeWithText("Login").assertExists()
        assertEquals(false, component.traktRepositoryProvider.get().hasAccessToken())
    }
}
