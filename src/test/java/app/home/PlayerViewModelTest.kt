/*
 * Builds the app-state view model by hand over an in-memory Room database and a Retrofit base URL
 * on a closed local port, then checks the state it settles on in several setups. The setups are no
 * playlists, a remembered playlist, a remembered id that no longer exists with the "live" start
 * screen, a status message during a running sync, and the pruning of backend-linked playlists. All
 * collaborators share one database, one preferences object and one scope, so rows and settings
 * written between steps are seen by each new view model. decided and message poll a flow while
 * idling the Robolectric main looper, because the view model's work mixes IO threads with
 * main-thread posts.
 */
package app.home

import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.EnvironmentReport
import app.data.query.EpgChannelDao
import app.data.query.EpgChannelDao_Impl
import app.network2.DeviceApi
import app.network2.Enigma2Client
import app.network2.FileDownloadApi
import app.network2.StalkerApi
import app.network2.XtreamApi
import app.sync2.AppDependencies
import app.sync2.CustomGroupSyncRepository
import app.sync2.DevicePairingManager
import app.sync2.DevicePairingRepository
import app.sync2.DiagnosticsReporter
import app.sync2.EpgDiagnostics
import app.sync2.EpgRepository
import app.sync2.LibraryRepository
import app.sync2.PlaylistSyncManager
import app.sync2.ProfileRepository
import app.sync2.ProviderAlertManager
import app.sync2.SessionRegistry
import app.sync2.VpnConfigRepository
import app.tunnel.ConfigRepository
import app.tunnel.OpenVpnController
import app.tunnel.TunnelManager
import app.tunnel.VpnManager
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.squareup.moshi.Moshi
import epg.EpgParser
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.HostRotation
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.SourceFetcher

/** The app-state view model (DI id 15) picks the start route from the stored playlists and the start-screen settings. */
@RunWith(RobolectricTestRunner::class)
class PlayerViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun startGoesToTheRememberedPlaylistOrToOnboarding() {
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        // SupervisorJob keeps one failing job from cancelling the others, and the empty handler
        // swallows uncaught failures, such as calls to the unreachable backend, so they do not end
        // the test.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
        val prefs = AppPreferences(context)
        val client = OkHttpClient()
        val moshi = Moshi.Builder().build()
        // No backend answers here, so the pairing is skipped and the stored playlists decide.
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").addConverterFactory(MoshiConverterFactory.create()).build()
        val api = retrofit.create(DeviceApi::class.java)
        val profiles = ProfileRepository(db.profileDao(), prefs, scope)
        // A java.lang.reflect proxy implements the DAO with every call returning null; a call with
        // a non-null Kotlin return type would fail, so the paths checked here must not depend on
        // its results.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        val playlists = PlaylistSyncManager(
            profiles, db, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), db.playlistDao(),
            db.channelDao(), epgChannelDao, db.categoryDao(), db.movieDao(), db.groupPrefsDao(), prefs, HostRotation(),
            ProviderAlertManager(prefs), StalkerApi(client), scope, api, DeviceIdentity(context), moshi,
        )
        val pairing = DevicePairingRepository(api, DeviceIdentity(context), AppIdentity(context), EnvironmentReport(context), prefs, playlists)
        val guide = EpgRepository(
            retrofit.create(XtreamApi::class.java), retrofit.create(FileDownloadApi::class.java), EpgParser(), db.epgDao(),
            db.channelDao(), prefs, SessionRegistry(), StalkerApi(client), Enigma2Client(client), scope, context,
            db, EpgChannelDao_Impl(db as IptvDatabase_Impl), EpgDiagnostics(context, moshi),
        )
        // Each step builds a new view model, so its startup reads the playlists and preferences as
        // they stand at that point.
        fun viewModel() = PlayerViewModel(
            playlists, prefs, pairing, ProviderAlertManager(prefs),
            DiagnosticsReporter(context, prefs, DeviceIdentity(context), client, moshi, EpgDiagnostics(context, moshi), scope),
            AppDependencies(profiles, prefs, LibraryRepository(db.libraryDao(), api, pairing, profiles, scope), db.customGroupDao(), scope),
            CustomGroupSyncRepository(profiles, api, prefs, pairing, db.customGroupDao(), scope),
            DevicePairingManager(db.profileDao(), db.addonDao(), api, prefs, pairing, scope),
            VpnManager(TunnelManager(context), OpenVpnController(context), scope),
            VpnConfigRepository(ConfigRepository(prefs), api, prefs, pairing, scope), guide,
        )
        // Polls for up to ten seconds until the state leaves LoadingState, advancing the paused
        // main looper in 10 ms steps and sleeping so IO threads can run. On timeout it returns the
        // current state and the assertion reports it.
        fun decided(vm: PlayerViewModel): Any {
            val end = System.currentTimeMillis() + 10_000
            while (vm.stateFlow.value == LoadingState && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
            }
            return vm.stateFlow.value
        }

        // With no playlists stored, the expected start state is DetailUiState.
        assertEquals(DetailUiState, decided(viewModel()))

        // upsertPlaylist returns the new row ids, so ids[0] is A and ids[1] is B.
        val ids = runBlocking {
            listOf("A", "B").map {
                db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = it, sourceType = "M3U", serverUrl = null,
                    username = null, password = null, m3uUrl = "http://127.0.0.1:9/$it.m3u", lastSyncedAtMillis = 0))
            }
        }
        prefs.setActivePlaylistId(ids[1])
        // Remembered id B with the default start screen gives ReadyState for B with the flag
        // false.
        assertEquals(ReadyState(ids[1], false), decided(viewModel()))
        // "live" as the start screen opens live TV; a remembered playlist that is gone falls back to the first.
        prefs.profilePrefs.edit().putString("start_screen", "live").commit()
        prefs.setActivePlaylistId(999L)
        // Id 999 matches no row, so the expected state falls back to A, the first playlist. The
        // flag turns true because "live" is now the start screen.
        assertEquals(ReadyState(ids[0], true), decided(viewModel()))

        // While the first playlist syncs, the root screen's status line says so.
        val vm = viewModel()
        // Keeps a subscriber on statusMessageFlow for the length of the sync check; it is
        // cancelled once the message has cleared.
        val watcher = scope.launch { vm.statusMessageFlow.collect {} }
        val gate = CompletableDeferred<Unit>()
        // The gate holds the run for playlist A open until it is completed, so the loading message
        // can be observed in between.
        scope.launch { playlists.runForPlaylist(ids[0]) { gate.await() } }
        // Same polling as decided, but it waits for a given message and returns the last value on
        // timeout.
        fun message(expected: String?): String? {
            val end = System.currentTimeMillis() + 10_000
            while (vm.statusMessageFlow.value != expected && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
            }
            return vm.statusMessageFlow.value
        }
        assertEquals("Loading playlist…", message("Loading playlist…"))
        gate.complete(Unit)
        // Completing the gate ends the run, and the message is expected to go back to null.
        assertEquals(null, message(null))
        watcher.cancel()

        // A paired backend's list drops the stored playlists linked to a source it no longer lists; unlinked ones stay.
        runBlocking {
            // Two playlists linked to backend sources 7 and 8 are added beside the unlinked A and
            // B.
            listOf(7L, 8L).forEach {
                db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "S$it", sourceType = "M3U", serverUrl = null, username = null,
                    password = null, m3uUrl = "http://127.0.0.1:9/s$it.m3u", lastSyncedAtMillis = 0, serverSourceId = it))
            }
            // The backend lists only source 7, so one playlist (S8) is removed and 1 is returned;
            // A, B and S7 remain, in that order.
            assertEquals(1, playlists.removeUnlistedPlaylists(listOf(7L to "m3u")))
            assertEquals(listOf("A", "B", "S7"), playlists.playlistsFor().map { it.displayName })
        }
    }
}
