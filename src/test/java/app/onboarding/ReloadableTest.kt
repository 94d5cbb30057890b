/*
 * Drives the onboarding view model, Reloadable, on an in-memory Room database and a local
 * IptvStandIn server. Registration runs first against a device backend that gets no answer, so it
 * ends with an error message. The first test then feeds two linked sources through showSources and
 * waits until a playlist is logged in. It checks the imported rows, the active playlist's
 * channels, the active and extra playlist preferences, the custom guide URL and the shared
 * SeenIdTracker. The second test renders OnboardingScreen on a view model built the same way and
 * checks its error text and its navigation callbacks.
 */
package app.onboarding

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.catalog.M3uPlaylist
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.EnvironmentReport
import app.data.query.EpgChannelDao
import app.data.query.EpgChannelDao_Impl
import app.network2.DeviceApi
import app.network2.Enigma2Client
import app.network2.FileDownloadApi
import app.network2.IptvStandIn
import app.network2.StalkerApi
import app.network2.XtreamApi
import app.sync2.DevicePairingRepository
import app.sync2.EpgDiagnostics
import app.sync2.EpgRepository
import app.sync2.PlaylistSyncManager
import app.sync2.ProfileRepository
import app.sync2.ProviderAlertManager
import app.sync2.RemoteSource
import app.sync2.SeenIdTracker
import app.sync2.SessionRegistry
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.squareup.moshi.Moshi
import epg.EpgParser
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.ui.screens.OnboardingScreen
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.HostRotation
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.SourceFetcher

/** The onboarding view model (DI id 11) imports the playlists linked to the device and makes the first one active. */
@RunWith(RobolectricTestRunner::class)
class ReloadableTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Polls for up to 20 seconds. Each turn advances the paused Robolectric main looper by 10 ms
     * so that posted work runs, then sleeps 5 ms so that IO-dispatcher coroutines can progress. On
     * timeout it returns silently, and the following assertion fails instead.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
        }
    }

    /**
     * JUnit makes a new test instance per test, so each test gets its own empty in-memory
     * database.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
    private val prefs = AppPreferences(context)
    /**
     * The same tracker instance is passed to the view model, so the last check can see which
     * playlist ids it already marked.
     */
    private val tracker = SeenIdTracker()

    /** The view model as the DI code builds it, on a backend that does not answer: registration fails. */
    private fun viewModel(): Reloadable {
        // SupervisorJob keeps one failing coroutine from cancelling the others, and the empty
        // handler swallows uncaught failures so they do not crash the test.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
        val client = OkHttpClient()
        val moshi = Moshi.Builder().build()
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").client(client).addConverterFactory(MoshiConverterFactory.create()).build()
        val api = retrofit.create(DeviceApi::class.java)
        // Every method of this dynamic proxy returns null, so only calls whose return type accepts
        // null can go through it.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        val playlists = PlaylistSyncManager(
            ProfileRepository(db.profileDao(), prefs, scope), db, retrofit.create(XtreamApi::class.java), SourceFetcher(client),
            Enigma2Client(client), db.playlistDao(), db.channelDao(), epgChannelDao, db.categoryDao(), db.movieDao(), db.groupPrefsDao(),
            prefs, HostRotation(), ProviderAlertManager(prefs), StalkerApi(client), scope, api, DeviceIdentity(context), moshi,
        )
        // Unlike the sync manager, the guide repository gets a real EpgChannelDao_Impl, built by
        // casting the database to its Room-generated class.
        val guide = EpgRepository(
            retrofit.create(XtreamApi::class.java), retrofit.create(FileDownloadApi::class.java), EpgParser(), db.epgDao(),
            db.channelDao(), prefs, SessionRegistry(), StalkerApi(client), Enigma2Client(client), scope, context,
            db, EpgChannelDao_Impl(db as IptvDatabase_Impl), EpgDiagnostics(context, moshi),
        )
        val pairing = DevicePairingRepository(api, DeviceIdentity(context), AppIdentity(context), EnvironmentReport(context), prefs, playlists)
        // The view model and the pairing repository share one PlaylistSyncManager and one
        // preferences object.
        return Reloadable(pairing, playlists, guide, tracker, prefs, SavedStateHandle())
    }

    @Test
    fun linkedSourcesAreImportedAndTheFirstBecomesActive() = IptvStandIn().use { stub ->
        val vm = viewModel()
        // Registration must finish before the sources are shown. Its failure against the silent
        // backend is what leaves errorMessage set.
        runUntil { !vm.state.value.isRegistering }
        assertNotNull(vm.state.value.errorMessage)

        // Playlist 5 is active beforehand. After the import it is expected among the extra active
        // ids, not dropped.
        prefs.setActivePlaylistId(5L)
        // Source 7 carries a guide URL and source 8 has none. The k=1 query gives the second
        // source a different playlist URL.
        vm.showSources(listOf(
            RemoteSource(7L, M3uPlaylist(0L, "Living room", "${stub.baseUrl}/playlist.m3u"), "${stub.baseUrl}/epg.xml"),
            RemoteSource(8L, M3uPlaylist(0L, "Kitchen", "${stub.baseUrl}/playlist.m3u?k=1"), null),
        ))
        runUntil { vm.state.value.loggedInPlaylistId != null }
        val id = vm.state.value.loggedInPlaylistId!!
        val rows = db.openHelper.readableDatabase.query("SELECT serverSourceId FROM playlists ORDER BY id").use { c ->
            List(c.count) { c.moveToNext(); c.getLong(0) }
        }
        assertEquals(listOf(7L, 8L), rows)
        // Only the channels of the logged-in playlist are read, sorted by name.
        val channels = db.openHelper.readableDatabase.query("SELECT name FROM channels WHERE playlistId = ? ORDER BY name", arrayOf<Any>(id)).use { c ->
            List(c.count) { c.moveToNext(); c.getString(0) }
        }
        assertEquals(listOf("Arena", "Channel One"), channels)
        assertEquals(id, prefs.getActivePlaylistId())
        assertEquals(setOf(5L), prefs.getExtraActivePlaylistIds())
        // The first source's guide URL is stored as the custom guide URL of the active playlist.
        assertEquals(listOf("${stub.baseUrl}/epg.xml"), prefs.getCustomEpgUrls(id))
        // The home screen does not sync this playlist a second time.
        assertFalse(tracker.markIfNew(id))
    }

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun theScreenShowsTheErrorAndHandsOnTheSetUpPlaylist() {
        val vm = viewModel()
        runUntil { !vm.state.value.isRegistering }
        val events = mutableListOf<String>()
        // The callbacks record navigation: home with a playlist id, manual entry and back.
        compose.setContent { OnboardingScreen({ events += "home/$it" }, { events += "manual" }, { events += "back" }, vm) }
        compose.onNodeWithText(vm.state.value.errorMessage!!).assertIsDisplayed()
        compose.onNodeWithText("Manual entry").performClick()
        // Writing the state directly, as a finished import would, must make the screen call home
        // with id 3. waitForIdle lets the recomposition and its effect run.
        vm.state.value = vm.state.value.copy(loggedInPlaylistId = 3L)
        compose.waitForIdle()
        // The order shows that manual came from the click and home from the later state change.
        assertEquals(listOf("manual", "home/3"), events)
    }
}
