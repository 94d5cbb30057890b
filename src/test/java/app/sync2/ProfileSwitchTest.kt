package app.sync2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.di.AppComponent
import com.brivetor.app.IPTVApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A kids profile is created, then switched to: the current id, the kids flag and the per-profile settings follow it. */
@RunWith(RobolectricTestRunner::class)
class ProfileSwitchTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun createsAProfileAndSwitchesToIt() = runBlocking {
        // The application's own repository and database: a second repository would race it on the shared settings.
        val component = (context as IPTVApplication).generatedComponent() as AppComponent
        val db = component.databaseProvider.get()
        val prefs = component.appPreferencesProvider.get()
        prefs.profilePrefs.edit().putString("appearance_accent", "red").commit()
        val scope = CoroutineScope(Dispatchers.IO)
        val profiles = component.profileRepositoryProvider.get()

        profiles.addProfile("Main", "", false)
        val id = profiles.addProfile("Kim", "fox", true)
        val created = db.profileDao().getProfileById(id)!!
        assertEquals(listOf("Main" to "normal", "Kim" to "kids"), db.profileDao().getAllProfiles().map { it.name to it.kind })

        profiles.switchTo(created)
        assertEquals(id, profiles.currentProfileIdFlow.value)
        assertTrue(profiles.kidsModeFlow.value && profiles.isKidsModeEnabled())
        // The new profile has its own settings, and the choice survives a restart.
        assertEquals("purple", prefs.accentColor.value)
        assertEquals(id, ProfileRepository(db.profileDao(), AppPreferences(context), scope).getCurrentProfileId())
        assertFalse(AppPreferences(context).profilePrefs.contains("appearance_accent"))
        scope.cancel()
    }
}
