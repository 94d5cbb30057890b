/*
 * Runs the app's real dependency graph: stores a custom-group snapshot in the profile preferences,
 * creates the app-state view model through the Hilt view-model component, and waits for its
 * startup work to write the groups into the empty database. The snapshot holds one group at
 * position 2 with members "7|Arena 1" and "x|bad". The expected result keeps the group's name and
 * position and restores only "7|Arena 1".
 */
package app.home

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.di.ActivityComponentImpl
import app.di.ActivityRetainedComponentImpl
import app.di.AppComponent
import app.di.ViewModelComponentImpl
import com.brivetor.app.IPTVApplication
import com.brivetor.app.data.local.IptvDatabase
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app-state view model's startup sync restores the saved custom groups into an empty database. */
@RunWith(RobolectricTestRunner::class)
class StartupCoroutineTest {
    @Test
    fun startupRestoresTheGroupSnapshotIntoAnEmptyDatabase() {
        val app = ApplicationProvider.getApplicationContext<IPTVApplication>()
        val component = app.generatedComponent() as AppComponent
        (component.appPreferencesProvider.get() as AppPreferences).profilePrefs.edit()
            .putString("user_data_snapshot", """{"favourites":[],"groups":[{"name":"Sport","position":2,"members":["7|Arena 1","x|bad"]}]}""")
            .commit()
        val groups = (component.databaseProvider.get() as IptvDatabase).customGroupDao()
        // The view-model component needs an activity component, which needs a retained component
        // built from the app component; the generated Impl classes are wired by hand here, with no
        // activity involved.
        val retained = component.retainedComponentBuilder().build() as ActivityRetainedComponentImpl
        val viewModels = ActivityComponentImpl(component, retained).viewModelComponentBuilder
            .savedStateHandle(SavedStateHandle())
            .viewModelLifecycle(RetainedLifecycleImpl())
            .build() as ViewModelComponentImpl
        (viewModels.hiltViewModelMap[PlayerViewModel::class.java] as Provider<*>).get()

        val deadline = System.currentTimeMillis() + 10_000
        // The group is stored before its members: the wait ends once both are in.
        while (runBlocking { groups.getGroups(1L).firstOrNull()?.let { groups.getGroupChannelKeys(it.id) } }.isNullOrEmpty() &&
            System.currentTimeMillis() < deadline) {
            // Idling runs the work posted to the main thread, and the sleep lets background
            // dispatchers progress between passes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val restored = runBlocking { groups.getGroups(1L) }
        assertEquals(listOf("Sport" to 2), restored.map { it.name to it.position })
        assertEquals(listOf("7|Arena 1"), runBlocking { groups.getGroupChannelKeys(restored[0].id) })
    }
}
