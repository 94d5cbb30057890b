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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.OpenHelperFactory

@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).openHelperFactory(OpenHelperFactory(16)).build()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @After
    fun close() {
        scope.cancel()
        db.close()
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(100) { if (!done()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
    }

    @Test
    fun choosingAProfileSwitchesToItAndTheChoiceIsKept() {
        val raw = db.openHelper.writableDatabase
        raw.execSQL("INSERT INTO profiles (name, avatarKey, kind, position, createdAtMillis) VALUES ('Ana', 'red', 'normal', 0, 1)")
        raw.execSQL("INSERT INTO profiles (name, avatarKey, kind, position, createdAtMillis) VALUES ('Tom', 'blue', 'kids', 1, 2)")
        val prefs = AppPreferences(context)
        val viewModel = ProfileViewModel(ProfileRepository(db.profileDao(), prefs, scope), prefs)
        var profiles = emptyList<ProfileEntity>()
        scope.launch { viewModel.profilesFlow.collect { profiles = it } }
        waitFor { profiles.size == 2 }
        assertEquals(listOf("Ana", "Tom"), profiles.map { it.name })
        val tom = profiles[1]

        // A PIN-protected switch asks for the PIN; a kids session parks the choice; neither switches.
        val pinDialog = mutableStateOf(false)
        val pending = mutableStateOf<ProfileEntity?>(null)
        var switched = 0
        fun action(locked: Boolean, kids: Boolean) = SwitchProfileAction(tom, viewModel, { switched++ }, mutableStateOf(locked), mutableStateOf(false),
            mutableStateOf(1L), pinDialog, mutableStateOf(kids), pending)
        action(locked = true, kids = false).invoke()
        assertTrue(pinDialog.value)
        action(locked = false, kids = true).invoke()
        assertEquals(tom, pending.value)
        assertEquals(0, switched)
        assertEquals(1L, viewModel.selectedFlow.value)

        action(locked = false, kids = false).invoke()
        assertEquals(1, switched)
        assertEquals(tom.id, viewModel.selectedFlow.value)
        assertTrue(viewModel.activeProfileFlow.value)
        // A new start reads the stored choice.
        assertEquals(tom.id, ProfileRepository(db.profileDao(), AppPreferences(context), scope).getCurrentProfileId())
        assertTrue(AppPreferences(context).isKidsProfile())
    }

    @Test
    fun aProfileIsAddedEditedIntoAKidsProfileAndDeleted() {
        val prefs = AppPreferences(context)
        val viewModel = ProfileViewModel(ProfileRepository(db.profileDao(), prefs, scope), prefs)
        val repository = viewModel.profileRepository
        var done = 0
        runBlocking { saveProfileCoroutine(viewModel, "Mia", "teal", false) { done++ } }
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
}
