/*
 * Exercises profile management at two levels. The first level goes directly through
 * ProfileViewModel, ProfileRepository and the switch, save, edit and clear helpers over a per-test
 * in-memory database. The second goes end to end through the app's navigation graph inside
 * MainActivity, with the repository and preferences coming from the DI component. The direct tests
 * check that a switch stores the chosen profile, loads that profile's own preference sets, and
 * obeys the PIN and kids gates. The UI test drives dialogs by text, focus and key presses and
 * reads the database after each step.
 */
package app.ui.profile

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.sync2.ProfileRepository
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.ProfileEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import androidx.activity.compose.setContent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.isDialog
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.di.AppComponent
import app.navigation.PlaylistState
import app.navigation.appNavGraph
import app.sync2.ProfileChooser
import app.theme.AppTheme
import com.brivetor.app.IPTVApplication
import com.brivetor.app.MainActivity
import org.junit.After
import org.junit.Rule
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.OpenHelperFactory

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class ProfileScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).openHelperFactory(OpenHelperFactory(16)).build()
    /**
     * Coroutines on the Main dispatcher run only when the test idles the main looper, as waitFor
     * does.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @After
    fun close() {
        // The scope is cancelled before the database closes, so no collector is still reading from
        // it.
        scope.cancel()
        db.close()
    }

    /**
     * Checks up to 100 times, sleeping 20 ms and idling the main looper after each failed check,
     * about 2 s in all. It returns quietly when the time runs out and leaves the assertion that
     * follows to fail.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) { if (!done()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
    }

    @Test
    fun choosingAProfileSwitchesToItAndTheChoiceIsKept() {
        val raw = db.openHelper.writableDatabase
        // Inserts Ana at position 0 and Tom, a kids profile, at position 1; the list below comes
        // back in that order.
        raw.execSQL("INSERT INTO profiles (name, avatarKey, kind, position, createdAtMillis) VALUES ('Ana', 'red', 'normal', 0, 1)")
        raw.execSQL("INSERT INTO profiles (name, avatarKey, kind, position, createdAtMillis) VALUES ('Tom', 'blue', 'kids', 1, 2)")
        val prefs = AppPreferences(context)
        val viewModel = ProfileViewModel(ProfileRepository(db.profileDao(), prefs, scope), prefs)
        var profiles = emptyList<ProfileEntity>()
        // The collector runs on the Main scope and fills profiles once the looper is idled.
        scope.launch { viewModel.profilesFlow.collect { profiles = it } }
        waitFor { profiles.size == 2 }
        assertEquals(listOf("Ana", "Tom"), profiles.map { it.name })
        val tom = profiles[1]

        // A PIN-protected switch asks for the PIN; a kids session parks the choice; neither switches.
        val pinDialog = mutableStateOf(false)
        val pending = mutableStateOf<ProfileEntity?>(null)
        var switched = 0
        // Builds a switch to Tom with every state fresh except the shared pinDialog and pending,
        // which record what each call did. Only the lock and kids flags vary between calls.
        fun action(locked: Boolean, kids: Boolean) = SwitchProfileAction(tom, viewModel, { switched++ }, mutableStateOf(locked), mutableStateOf(false),
            mutableStateOf(1L), pinDialog, mutableStateOf(kids), pending)
        action(locked = true, kids = false).invoke()
        assertTrue(pinDialog.value)
        action(locked = false, kids = true).invoke()
        assertEquals(tom, pending.value)
        assertEquals(0, switched)
        // The selected id still has the value it had before these calls.
        assertEquals(1L, viewModel.selectedFlow.value)

        // Unlocked and not in a kids session, so the callback fires once and the selection moves
        // to Tom.
        action(locked = false, kids = false).invoke()
        assertEquals(1, switched)
        assertEquals(tom.id, viewModel.selectedFlow.value)
        assertTrue(viewModel.activeProfileFlow.value)
        // A new start reads the stored choice.
        assertEquals(tom.id, ProfileRepository(db.profileDao(), AppPreferences(context), scope).getCurrentProfileId())
        assertTrue(AppPreferences(context).isKidsProfile())
    }

    @Test
    fun switchingProfileRefreshesHiddenMenuItemsAndDeletedSources() {
        val prefs = AppPreferences(context)
        // commit writes the per-profile sets synchronously, so switchTo below can read them.
        prefs.openProfilePrefs(7L).edit().putStringSet("menu_hidden", setOf("sports"))
            .putStringSet("deleted_source_keys", setOf("m3u:old")).commit()
        ProfileRepository(db.profileDao(), prefs, scope).switchTo(ProfileEntity(7L, "Kim", "red", null, "normal", 1, 1L))
        assertEquals(setOf("sports"), prefs.hiddenMenuItems.value)
        assertEquals(setOf("m3u:old"), prefs.deletedSourceKeys.value)
    }

    @Test
    fun aProfileIsAddedEditedIntoAKidsProfileAndDeleted() {
        val prefs = AppPreferences(context)
        val viewModel = ProfileViewModel(ProfileRepository(db.profileDao(), prefs, scope), prefs)
        val repository = viewModel.profileRepository
        // Each helper calls its completion lambda once, so the three calls end at done == 3.
        var done = 0
        runBlocking { saveProfileCoroutine(viewModel, "Mia", "teal", false) { done++ } }
        // single() holds because this test's database starts empty.
        val mia = runBlocking { db.profileDao().getAllProfiles() }.single()
        assertEquals("Mia" to false, mia.name to mia.isKids)

        // Editing the current profile into a kids profile turns the kids flag on at once.
        repository.switchTo(mia)
        runBlocking { switchProfileCoroutine(viewModel, mia.id, "Mia B", "pink", true) { done++ } }
        val edited = runBlocking { db.profileDao().getProfileById(mia.id) }!!
        assertEquals(listOf("Mia B", "pink"), listOf(edited.name, edited.avatarKey))
        assertTrue(edited.isKids)
        assertTrue(repository.kidsModeFlow.value)

        runBlocking { clearProfileCoroutine(viewModel, mia.id) { done++ } }
        assertNull(runBlocking { db.profileDao().getProfileById(mia.id) })
        assertEquals(3, done)
    }

    /** Behind the activation gate: the "profiles" route of HomeContent's graph, its view model from the DI graph. */
    @OptIn(ExperimentalTestApi::class)
    @Test
    fun aUserAddsEditsAndDeletesProfilesAndALockedSwitchAsksForThePin() {
        // Gets the application's DI component, so the test shares the repository and preferences
        // that the screens' view models receive.
        val component = (compose.activity.application as IPTVApplication).generatedComponent() as AppComponent
        val appPrefs = component.appPreferencesProvider.get()
        // The parent PIN as the settings' parental row stores it.
        appPrefs.devicePrefs.edit().putString("parent_pin_hash", AppPreferences.hashPin("1234")).commit()
        lateinit var nav: NavHostController
        // Replaces the activity's content with the themed NavHost starting at home/0, then
        // navigates to profiles. runOnIdle waits for that composition, which is what assigns nav.
        fun open() {
            compose.runOnUiThread {
                compose.activity.setContent {
                    AppTheme {
                        nav = rememberNavController()
                        val appState = viewModel<app.home.PlayerViewModel>()
                        NavHost(nav, "home/0") { appNavGraph(nav, appState, PlaylistState()) }
                    }
                }
            }
            compose.runOnIdle { nav.navigate("profiles") }
        }
        // Waits up to 5 s for any node whose text contains the given text, so shown("Ann") would
        // also match "Ann ✓".
        fun shown(text: String) = compose.waitUntil(5000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
        fun names() = runBlocking { component.profileRepositoryProvider.get().profileDao.getAllProfiles() }.map { it.name to it.isKids }
        // Save closes the dialog once the profile is stored.
        fun saved() {
            compose.onNodeWithText("Save").performClick()
            compose.waitUntil(5000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        }
        // onNode needs exactly one match, so the dialog must hold a single text field and a single
        // toggle. Clicking the toggle marks the new profile as kids.
        fun add(name: String, kids: Boolean) {
            compose.onNodeWithText("Add profile").performClick()
            shown("New profile")
            compose.onNode(hasSetTextAction()).performTextInput(name)
            if (kids) compose.onNode(isToggleable()).performClick()
            saved()
        }
        open()
        shown("Profiles")
        add("Ann", kids = false)
        add("Tim", kids = true)
        assertEquals(listOf("Ann" to false, "Tim" to true), names())

        // Edit acts on the focused profile (a TV remote moves the focus).
        compose.onRoot().performKeyInput { pressKey(Key.DirectionDown) }
        compose.onNodeWithText("Tim").requestFocus()
        compose.onNodeWithText("Edit Tim").performClick()
        // The edit dialog of a kids profile carries the text New kids profile.
        shown("New kids profile")
        // performTextReplacement clears the old name, unlike the performTextInput used in add.
        compose.onNode(hasSetTextAction()).performTextReplacement("Timmy")
        saved()
        assertEquals(listOf("Ann" to false, "Timmy" to true), names())
        // The buttons of the still focused profile take its new name.
        shown("Edit Timmy")
        shown("Delete Timmy")

        // At the next start the chooser lists them.
        compose.runOnUiThread { compose.activity.setContent { AppTheme { ProfileChooser(viewModel(), onDismiss = {}) } } }
        shown("Ann")
        shown("Timmy")

        // Delete asks once more.
        open()
        shown("Timmy")
        compose.onRoot().performKeyInput { pressKey(Key.DirectionDown) }
        // onNodeWithText matches the whole text by default, so Ann's node needs the ✓ that follows
        // the name here.
        compose.onNodeWithText("Ann ✓").requestFocus()
        compose.onNodeWithText("Delete Ann").performClick()
        compose.onNodeWithText("Confirm delete").performClick()
        compose.waitUntil(5000) { names() == listOf("Timmy" to true) }
        compose.waitUntil(5000) { compose.onAllNodesWithText("Ann", substring = true).fetchSemanticsNodes().isEmpty() }

        // Switching to Timmy asks for the parent PIN: a wrong one is refused, the right one switches.
        val timmy = runBlocking { component.profileRepositoryProvider.get().profileDao.getAllProfiles() }.single().id
        compose.onNodeWithText("Timmy").performClick()
        // A wrong PIN, so the route below stays at profiles and the current profile is not Timmy.
        compose.onNode(hasSetTextAction()).performTextInput("0000")
        compose.onNodeWithText("Unlock").performClick()
        compose.runOnIdle { assertEquals("profiles", nav.currentDestination?.route) }
        assertTrue(component.profileRepositoryProvider.get().getCurrentProfileId() != timmy)
        compose.onNode(hasSetTextAction()).performTextInput("1234")
        compose.onNodeWithText("Unlock").performClick()
        // The right PIN switches the profile and leaves for the graph's home route pattern.
        compose.runOnIdle { assertEquals("home/{playlistId}", nav.currentDestination?.route) }
        assertEquals(timmy, component.profileRepositoryProvider.get().getCurrentProfileId())
    }
}
