/*
 * Builds the settings HomeViewModel from real repositories over an in-memory Room database, shared
 * preferences and one Retrofit instance. It checks both the view model's uiState and the
 * SettingsScreen composable bound to it. viewModel() makes a new instance on each call, so a
 * second call shows a change was stored and not only held in memory. Background work runs on an IO
 * scope whose exception handler drops failures. runUntil polls a condition while advancing the
 * main looper. section opens a heading of the screen's list before each group of interactions.
 */
package app.settings

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.DeviceProofInterceptor
import app.core.EnvironmentReport
import app.data.query.EpgChannelDao
import app.data.query.EpgChannelDao_Impl
import app.network2.DeviceApi
import app.network2.Enigma2Client
import app.network2.FileDownloadApi
import app.network2.SportsApi
import app.network2.StalkerApi
import app.network2.TmdbApi
import app.network2.TraktApi
import app.network2.UpdateApi
import app.network2.XtreamApi
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import app.sync2.AddonClient
import app.sync2.CatalogRepository
import app.sync2.DeviceActivator
import app.sync2.DevicePairingRepository
import app.sync2.DiagnosticsReporter
import app.sync2.EpgDiagnostics
import app.sync2.EpgRepository
import app.sync2.HomeCatalogRepository
import app.sync2.LicenceGate
import app.sync2.PlaylistSyncManager
import app.sync2.ProfileRepository
import app.sync2.ProviderAlertManager
import app.sync2.SessionRegistry
import app.sync2.SportsMatcher
import app.sync2.TmdbRepository
import app.sync2.TraktRepository
import app.sync2.UpdateManager
import app.sync2.VpnConfigRepository
import app.sync2.WatchProgressSyncRepository
import app.tunnel.ConfigRepository
import app.tunnel.OpenVpnController
import app.tunnel.TunnelManager
import app.tunnel.VpnManager
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.EpgProgramEntity
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.squareup.moshi.Moshi
import epg.EpgParser
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.HostRotation
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.SourceFetcher

/** The settings view model lists the stored playlists and sums up the guide; its screen keeps a changed option and checks for updates. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {
    @get:Rule
    val compose = createComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Tests call DAOs from the test thread through runBlocking, which Room refuses unless
     * main-thread queries are allowed.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).allowMainThreadQueries().build()
    /**
     * The empty handler keeps a failing background job from surfacing as an uncaught exception.
     * SupervisorJob keeps the other jobs on the scope running.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    private val prefs = AppPreferences(context)
    private val client = OkHttpClient()
    /**
     * Retrofit requires a base URL. Every API interface in this class is created from this one
     * instance, so all of them share it.
     */
    private val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").addConverterFactory(MoshiConverterFactory.create()).build()
    private val api = retrofit.create(DeviceApi::class.java)
    private val moshi = Moshi.Builder().build()
    private val profiles = ProfileRepository(db.profileDao(), prefs, scope)
    /**
     * Every method called on this proxy returns null, whatever its arguments.
     */
    private val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
    /**
     * The playlist manager gets the null-returning channel DAO, while every other DAO it gets
     * comes from the in-memory database.
     */
    private val playlists = PlaylistSyncManager(
        profiles, db, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), db.playlistDao(),
        db.channelDao(), epgChannelDao, db.categoryDao(), db.movieDao(), db.groupPrefsDao(), prefs, HostRotation(),
        ProviderAlertManager(prefs), StalkerApi(client), scope, api, DeviceIdentity(context), moshi,
    )
    private val pairing = DevicePairingRepository(api, DeviceIdentity(context), AppIdentity(context), EnvironmentReport(context), prefs, playlists)
    /**
     * The guide repository, unlike the playlist manager, gets a real EpgChannelDao_Impl built on
     * the same database. The cast holds because the database Room builds here is an
     * IptvDatabase_Impl.
     */
    private val guide = EpgRepository(
        retrofit.create(XtreamApi::class.java), retrofit.create(FileDownloadApi::class.java), EpgParser(), db.epgDao(),
        db.channelDao(), prefs, SessionRegistry(), StalkerApi(client), Enigma2Client(client), scope, context,
        db, EpgChannelDao_Impl(db as IptvDatabase_Impl), EpgDiagnostics(context, moshi),
    )

    /**
     * Each call creates a new HomeViewModel with new collaborators. It shares only the fields
     * above (database, preferences, scope, playlists, guide, pairing, profiles), so anything a new
     * instance shows was read back from storage.
     */
    private fun viewModel(): HomeViewModel {
        val identity = DeviceIdentity(context)
        val trakt = TraktRepository(retrofit.create(TraktApi::class.java), prefs)
        val vpnStore = ConfigRepository(prefs)
        return HomeViewModel(
            context, playlists, WatchProgressSyncRepository(db.watchProgressDao(), api, pairing, profiles, scope),
            retrofit.create(XtreamApi::class.java), guide, db.channelDao(), UpdateManager(context, retrofit.create(UpdateApi::class.java), client),
            DiagnosticsReporter(context, prefs, identity, client, moshi, EpgDiagnostics(context, moshi), scope),
            DeviceActivator(api, identity, prefs, AppIdentity(context), LicenceGate(context, identity, AppIdentity(context), prefs), DeviceProofInterceptor(identity, context)),
            prefs, SportsMatcher(retrofit.create(SportsApi::class.java), api, db.epgDao(), epgChannelDao, db.channelDao(), prefs),
            HomeCatalogRepository(CatalogRepository(retrofit.create(app.network2.CinemetaApi::class.java), profiles), trakt, AddonClient(db.addonDao(), client, scope), prefs),
            profiles, trakt, TmdbRepository(retrofit.create(TmdbApi::class.java), prefs),
            VpnManager(TunnelManager(context), OpenVpnController(context), scope), vpnStore,
            RecordingStorage(context, prefs, SmbRecordingStorage(prefs)), VpnConfigRepository(vpnStore, api, prefs, pairing, scope),
            scope, SavedStateHandle(),
        )
    }

    private fun runUntil(condition: () -> Boolean) {
        // A 10 s deadline in wall-clock time. The loop ends silently when it passes, and the
        // assertion that follows reports the failure.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            // Each round moves the main looper 10 ms of simulated time, so posted and delayed work
            // runs. It then sleeps 5 ms of real time so the IO threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
        }
    }

    /** Opens a section of the screen's list (scrolled to it first). */
    private fun section(name: String) {
        compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText(name))
        compose.onAllNodesWithText(name)[0].performClick()
        // Waits for the clicked section to finish composing before the caller looks for its nodes.
        compose.waitForIdle()
    }

    @Test
    fun listsPlaylistsAndSumsUpTheGuide() {
        val now = System.currentTimeMillis()
        // The two generated playlist ids are returned from runBlocking as a pair and destructured.
        val (xtream, m3u) = runBlocking {
            profiles.addProfile("Main", "", false)
            val x = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "Panel", sourceType = "XTREAM", serverUrl = "http://panel",
                username = "joe", password = "pw", m3uUrl = null, lastSyncedAtMillis = 0))
            val m = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "List", sourceType = "M3U", serverUrl = null,
                username = null, password = null, m3uUrl = "http://list.m3u", lastSyncedAtMillis = 0))
            // Two one-hour programmes for one channel, from now to two hours ahead. The guide
            // summary counts them as "2 programmes".
            db.epgDao().insertAll(listOf(EpgProgramEntity("p1", "epg1", "News", null, now, now + 3_600_000),
                EpgProgramEntity("p2", "epg1", "Weather", null, now + 3_600_000, now + 7_200_000)))
            x to m
        }
        // Only the Xtream playlist is active, which gives isActive true for the first row and
        // false for the second.
        prefs.setActivePlaylistId(xtream)
        // The last guide sync is stored under a key that ends in the active playlist's id, with
        // the current time. The status therefore reads "synced just now".
        prefs.profilePrefs.edit().putLong("last_epg_sync_$xtream", now).commit()

        val vm = viewModel()
        // Both parts of the state fill in on their own schedule, so the wait covers both.
        runUntil { vm.uiState.value.playlists.size == 2 && vm.uiState.value.epgStatus.isNotEmpty() }
        val rows = vm.uiState.value.playlists
        // Rows follow insertion order. The label comes from sourceType, for example "XTREAM" gives
        // "Xtream Codes".
        assertEquals(listOf(xtream to "Xtream Codes", m3u to "M3U Playlist"), rows.map { it.id to it.typeLabel })
        assertEquals(listOf(true, false), rows.map { it.isActive })
        // For the Xtream row, url is serverUrl. For the M3U row, url is m3uUrl and the null
        // username shows as an empty string.
        assertEquals(listOf("http://panel" to "joe", "http://list.m3u" to ""), rows.map { it.url to it.username })
        assertEquals("2 programmes · provider guide · synced just now", vm.uiState.value.epgStatus)
    }

    @Test
    fun theScreenShowsThePlaylistsAndKeepsALockChange() {
        runBlocking {
            val id = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "Panel", sourceType = "XTREAM", serverUrl = "http://panel",
                username = "joe", password = "pw", m3uUrl = null, lastSyncedAtMillis = 0))
            prefs.setActivePlaylistId(id)
        }
        // A PIN is stored and the session unlocked before the screen opens, so the unlock that
        // locking ends can be seen below.
        prefs.devicePrefs.edit().putString("parent_pin_hash", AppPreferences.hashPin("1234")).commit()
        prefs.unlockParentalSession()
        val vm = viewModel()
        // The two leading callbacks are passed as no-op lambdas.
        compose.setContent { SettingsScreens.SettingsScreen({}, {}, vm) }
        runUntil { vm.uiState.value.playlists.isNotEmpty() }
        section("Playlists")
        compose.onNodeWithText("Panel · Xtream Codes · active").assertIsDisplayed()
        section("Parental control")
        // onNode needs exactly one match, so the open section must hold a single toggleable node.
        // It starts off, and one click turns it on.
        compose.onNode(isToggleable()).assertIsOff().performClick()
        compose.onNode(isToggleable()).assertIsOn()
        // Locking ends this session's unlock, and a new settings screen reads the lock back.
        assertEquals(false, vm.uiState.value.adultUnlocked)
        assertEquals(true, viewModel().uiState.value.lockAdultGroups)
        // A coloured backdrop is kept and turns AMOLED black off.
        prefs.amoled.value = true
        section("Appearance")
        // A single click on this row stores "black" as the guide backdrop in profile preferences
        // and clears AMOLED. The next assertion checks both together as a pair.
        compose.onNodeWithText("TV guide backdrop").performClick()
        assertEquals("black" to false, prefs.profilePrefs.getString("appearance_backdrop_guide", null) to prefs.isAmoled())
        // A new view model reads the backdrop key back from storage.
        assertEquals("black", viewModel().uiState.value.guideBackdrop.key)
    }

    @Test
    fun theUpdateRowRefusesAManifestNotSignedByTheMakerAndSavedKeysComeBack() {
        // A manifest that names a newer build, under a signature no key of the maker's made.
        val manifest = """{"versionCode":700,"versionName":"2.0","apkUrl":"https://updates.downloads.example/app.apk","signedManifest":"a.b.c"}"""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Any path under /update/ returns the manifest. The byte length is used as the content
            // length.
            createContext("/update/") { ex -> val b = manifest.toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
            start()
        }
        // The update check is pointed at this server through the update.url property. It is
        // cleared in finally, so other tests don't pick it up.
        System.setProperty("update.url", "http://127.0.0.1:${server.address.port}/")
        try {
            val id = runBlocking { db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "Panel", sourceType = "XTREAM",
                serverUrl = "http://panel", username = "joe", password = "pw", m3uUrl = null, lastSyncedAtMillis = 0)) }
            prefs.setActivePlaylistId(id)
            val vm = viewModel()
            compose.setContent { SettingsScreens.SettingsScreen({}, {}, vm) }
            section("Updates")
            compose.onNodeWithText("Check for updates").performClick()
            // The message appears only once the check has finished, whether it succeeded or
            // failed.
            runUntil { vm.uiState.value.updateMessage != null }
            // After the refusal, the check is no longer running and no update is offered.
            assertEquals(false to null, vm.uiState.value.isCheckingUpdate to vm.uiState.value.availableUpdate)
            // The screen shows the failure text, with the rejection reason after the fixed prefix.
            compose.onNodeWithText("Couldn't check for updates: Update rejected: the manifest's signature does not verify").assertIsDisplayed()
            vm.saveApiKey(SettingKey.TMDB, "tmdb-key")
            // A new view model shows the saved key, so saveApiKey stored it rather than only
            // updating state.
            assertEquals("tmdb-key", viewModel().uiState.value.tmdbApiKey)
        } finally {
            System.clearProperty("update.url")
            server.stop(0)
        }
    }

    @Test
    fun theSectionsKeepAPinAPlayerChoiceAKeyAndTheShare() {
        val id = runBlocking { db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "Panel", sourceType = "XTREAM",
            serverUrl = "http://panel", username = "joe", password = "pw", m3uUrl = null, lastSyncedAtMillis = 0)) }
        prefs.setActivePlaylistId(id)
        val vm = viewModel()
        compose.setContent { SettingsScreens.SettingsScreen({}, {}, vm) }
        section("Parental control")
        // With no PIN stored yet, the row offers to set one, and the dialog takes the new PIN in
        // its single text field.
        compose.onNodeWithText("Set parent PIN").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("4321")
        compose.onNodeWithText("OK").performClick()
        // The PIN is checked against what preferences stored, not against the screen's state.
        assertEquals(true, prefs.verifyParentPin("4321"))
        // A change asks for the current PIN first: a wrong one is refused.
        compose.onNodeWithText("Change parent PIN").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("0000")
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Wrong PIN").assertIsDisplayed()
        // Cancel closes the dialog, so the next section's nodes are not covered by it.
        compose.onNodeWithText("Cancel").performClick()
        section("Player")
        // The row names the current live engine. One click moves it from EXOPLAYER to MPV, and a
        // new view model reads MPV back from storage.
        compose.onNodeWithText("Live player: EXOPLAYER").performClick()
        assertEquals("MPV", viewModel().uiState.value.liveEngine)
        section("Metadata providers")
        compose.onNodeWithText("TMDB key: not set").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("k-123")
        compose.onNodeWithText("Save").performClick()
        assertEquals("k-123", prefs.getTmdbApiKey())
        section("Recording and pause")
        compose.onNodeWithText("Network share (SMB): not set").performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("127.0.0.1")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("rec")
        compose.onNodeWithText("Save").performClick()
        // A new SmbRecordingStorage over the same preferences reads the saved configuration back.
        assertEquals("smb://127.0.0.1/rec/", SmbRecordingStorage(prefs).loadConfig()?.smbUrl)
    }

    @Test
    fun aRemovedGuideMappingLeavesTheList() {
        // No playlist row exists for id 7. Mappings are stored per playlist id, so making 7 active
        // is enough for the view model to read them.
        prefs.setActivePlaylistId(7L)
        // Each mapping is one string, a key and a name split by a tab.
        prefs.setEpgMappings(7L, listOf("bbc1\tBBC One", "itv\tITV"))
        val vm = viewModel()
        // Removal matches the part before the tab, and the other mapping stays.
        vm.removeEpgMapping("bbc1")
        assertEquals(listOf("itv\tITV"), vm.uiState.value.epgMappings)
    }

    @Test
    fun aPlaylistsAddressIsEditedAndAnImportedVpnConfigConnects() {
        val id = runBlocking { db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "List", sourceType = "M3U", serverUrl = null,
            username = null, password = null, m3uUrl = "http://list.m3u", lastSyncedAtMillis = 0)) }
        prefs.setActivePlaylistId(id)
        val vm = viewModel()
        compose.setContent { SettingsScreens.SettingsScreen({}, {}, vm) }
        runUntil { vm.uiState.value.playlists.isNotEmpty() }
        section("Playlists")
        // The row's last button has no width left on the test's small screen: its click action is run.
        compose.onNodeWithText("Edit address").performSemanticsAction(SemanticsActions.OnClick)
        // The field starts with the current address, so it is cleared before the new one is typed.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("http://127.0.0.1/new.m3u")
        compose.onNodeWithText("Save").performClick()
        // The wait checks the view model's list first, and then the assertion checks the stored
        // playlist row itself.
        runUntil { vm.uiState.value.playlists.firstOrNull()?.url == "http://127.0.0.1/new.m3u" }
        assertEquals("http://127.0.0.1/new.m3u", runBlocking { (db.playlistDao().getPlaylistById(id) as PlaylistEntity).m3uUrl })
        // Confirm stores the address typed in the field too.
        compose.onNodeWithText("Edit address").performSemanticsAction(SemanticsActions.OnClick)
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("http://127.0.0.1/other.m3u")
        compose.onNodeWithText("Confirm").performClick()
        runUntil { vm.uiState.value.playlists.firstOrNull()?.url == "http://127.0.0.1/other.m3u" }
        assertEquals("http://127.0.0.1/other.m3u", runBlocking { (db.playlistDao().getPlaylistById(id) as PlaylistEntity).m3uUrl })
        // A pasted WireGuard config is stored as the active one; Connect reaches the tunnel, whose native part is absent.
        section("VPN")
        compose.onNodeWithText("Import a VPN config").performClick()
        // The pasted config has an interface section and a peer section. Its Endpoint line is what
        // vpnEndpoint must report after import.
        compose.onNode(hasSetTextAction()).performTextInput(
            "[Interface]\nPrivateKey = yAup8SN+mJEFao15oed8vzBId+xv2aVTQvLJtJ7mBbs=\nAddress = 10.0.0.2/32\n\n" +
                "[Peer]\nPublicKey = xTIBA5rboUvnH4htodjb6e697QjLERt1NAB4mZqp8Dg=\nAllowedIPs = 0.0.0.0/0\nEndpoint = 127.0.0.1:51820\n")
        compose.onNodeWithText("Import").performClick()
        runUntil { vm.uiState.value.vpnConfigured }
        assertEquals("127.0.0.1:51820", vm.uiState.value.vpnEndpoint)
        // Right after the import, the tunnel is shown as not connected.
        compose.onNodeWithText("Not connected").assertIsDisplayed()
        compose.onNodeWithText("Connect").performClick()
        // The status text must come to mention wg-go, and the screen then shows it as part of a
        // longer text.
        runUntil { "wg-go" in vm.uiState.value.vpnStatus }
        compose.onNodeWithText("wg-go", substring = true).assertIsDisplayed()
    }
}
