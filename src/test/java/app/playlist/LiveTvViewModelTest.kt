/*
 * Tests the live TV view model against the LiveTvFixture database. Each test builds a favourites
 * library and a custom group repository on the fixture and wires them, with player and recording
 * parts, into a LiveTvViewModel. It then calls the view model's actions and checks the state that
 * follows. That state arrives asynchronously, so every check polls uiState through
 * fixture.awaitMain until the expected shape appears. The last test instead starts the whole app
 * through AppRunner and its generated component, seeds a profile and a playlist, and composes the
 * live TV route. The fixture is closed after every test.
 */
package app.playlist

import androidx.lifecycle.SavedStateHandle
import app.core.AppIdentity
import app.core.DeviceIdentity
import app.core.DeviceProofInterceptor
import app.network2.DeviceApi
import app.network2.TmdbApi
import app.player2.LivePlayer
import app.player2.MpvEngine
import app.recording.RecordingManager
import app.recording.RecordingScheduler
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import app.recording.TimeshiftBuffer
import app.sync2.CustomGroupRepository
import app.sync2.DeviceActivator
import app.sync2.DevicePairingRepository
import app.sync2.DiagnosticsReporter
import app.sync2.EpgDiagnostics
import app.sync2.LibraryRepository
import app.sync2.LicenceGate
import app.sync2.SessionRegistry
import app.sync2.TmdbRepository
import app.core.EnvironmentReport
import com.squareup.moshi.Moshi
import javax.inject.Provider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import app.core.AppPreferences
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.ChannelEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.di.AppComponent
import app.navigation.PlaylistState
import app.navigation.appNavGraph
import app.theme.AppTheme
import com.brivetor.app.AppRunner
import com.brivetor.app.IPTVApplication
import com.brivetor.app.data.local.entity.PlaylistEntity
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import recording.RecordingAlarmScheduler

@RunWith(RobolectricTestRunner::class)
class LiveTvViewModelTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own fixture,
     * which close() releases afterwards.
     */
    private val fixture = LiveTvFixture()

    @After
    fun close() = fixture.close()

    /** The view model with the arguments of the DI code (app/di/SwitchingProvider2, provider 6). */
    private fun viewModel(library: LibraryRepository, groups: CustomGroupRepository): LiveTvViewModel {
        val context = fixture.context
        val prefs = fixture.prefs
        val db = fixture.db
        val identity = DeviceIdentity(context)
        val api = fixture.retrofit.create(DeviceApi::class.java)
        val activator = DeviceActivator(api, identity, prefs, AppIdentity(context), LicenceGate(context, identity, AppIdentity(context), prefs), DeviceProofInterceptor(identity, context))
        val storage = RecordingStorage(context, prefs, SmbRecordingStorage(prefs))
        val moshi = Moshi.Builder().build()
        val reporter = DiagnosticsReporter(context, prefs, identity, OkHttpClient(), moshi, EpgDiagnostics(context, moshi), fixture.scope)
        val manager = RecordingManager(db.recordingDao(), storage)
        // The last Provider throws "not asked" if LivePlayer ever calls get on it, so a test that
        // reached that dependency would fail loudly rather than run with a half-built object.
        val live = LivePlayer(context, OkHttpClient(), prefs, reporter, SessionRegistry(), manager,
            TimeshiftBuffer(context, storage, prefs), Provider { activator }, MpvEngine(context), Provider { error("not asked") })
        val scheduler = RecordingScheduler(context, db.recordingDao(), storage, SessionRegistry(), RecordingAlarmScheduler(context, db.recordingDao()), prefs,
            fixture.profiles, TmdbRepository(fixture.retrofit.create(TmdbApi::class.java), prefs), manager)
        // The fixture's playlist id goes into the SavedStateHandle under the key playlistId;
        // channels and groups come from fixture.playlists and the playlist and channel DAOs of the
        // same database.
        return LiveTvViewModel(context, live, fixture.playlists, fixture.guide, library, prefs, db.playlistDao(), db.channelDao(), groups, scheduler,
            SavedStateHandle(mapOf("playlistId" to fixture.playlistId)))
    }

    /**
     * The pairing repository and the DeviceApi share the fixture's retrofit, and the library keeps
     * its data in the fixture database's libraryDao, so favourites toggled here are the ones the
     * view model lists.
     */
    private fun library(): LibraryRepository {
        val api = fixture.retrofit.create(DeviceApi::class.java)
        val pairing = DevicePairingRepository(api, DeviceIdentity(fixture.context), AppIdentity(fixture.context), EnvironmentReport(fixture.context), fixture.prefs, fixture.playlists)
        return LibraryRepository(fixture.db.libraryDao(), api, pairing, fixture.profiles, fixture.scope)
    }

    private fun groups() = CustomGroupRepository(fixture.db.customGroupDao(), fixture.profiles, fixture.playlists)

    @Test
    fun listsTheChannelsOfTheChosenGroupFavouritesAndOwnGroups() {
        val library = library()
        val groups = groups()
        // One favourite (channel 2) and one custom group are created before the view model exists,
        // so both are in its first category list; mine holds what createCustomGroup returned and
        // is reused below as the group's id.
        val mine = runBlocking {
            library.toggleFavorite(fixture.playlistId, "2", "news 2", null)
            groups.createCustomGroup("Mine")
        }
        val viewModel = viewModel(library, groups)
        // shown selects a group and waits until uiState reports that very group with a non-empty
        // channel list, so a list left over from the previous selection is never read.
        fun shown(key: String?): List<String> {
            viewModel.selectCategory(key)
            return fixture.awaitMain({ viewModel.uiState.value }) { it.selectedCategoryId == key && it.channels.isNotEmpty() }.channels.map { it.name }
        }

        // Favourites and the custom group come first, then the fixture's own groups News and
        // Sport, four entries in all.
        assertEquals(listOf("Favourites", "Mine", "News", "Sport"), fixture.awaitMain({ viewModel.uiState.value.categories }) { it.size == 4 }.map { it.name })
        assertEquals(listOf("news 1", "news 2"), shown("news"))
        // After news is selected the focus sits on channel id 1, the first of its two channels.
        assertEquals("1", viewModel.uiState.value.focusedChannelId)
        // Only channel 2 was made a favourite, so the favourites view holds just news 2.
        assertEquals(listOf("news 2"), shown(LiveTvViewModel.FAVORITES))
        // A channel made a favourite while the favourites are shown joins them.
        runBlocking { library.toggleFavorite(fixture.playlistId, "1", "news 1", null) }
        // Compared as a set, because this check is only about the new favourite joining the open
        // list, not its place in it.
        assertEquals(setOf("news 1", "news 2"), fixture.awaitMain({ viewModel.uiState.value.channels }) { it.size == 2 }.map { it.name }.toSet())

        // single() takes the sport group's only channel and fails if there is more than one; the
        // custom group's key is MINE followed by its id.
        runBlocking { viewModel.addToCustomGroup(mine, fixture.playlists.observeLiveChannels(fixture.playlistId, "sport").first().single()) }
        assertEquals(listOf("sport 3"), shown(LiveTvViewModel.MINE + mine))
    }

    @Test
    fun aLockedGroupOpensWithTheParentalPinAndFavouritesKeepTheOrderGiven() {
        runBlocking {
            // A fourth group named with the XXX prefix is added, holding one channel, number 9.
            fixture.db.categoryDao().insertAll(listOf(CategoryEntity("adult", fixture.playlistId, "XXX Adult", "LIVE")))
            fixture.db.channelDao().insertChannels(listOf(ChannelEntity("9", fixture.playlistId, "late 9", null, "adult", "http://localhost/9.ts",
                null, hasArchive = false, archiveDurationDays = 0, number = 9)))
        }
        // Locking adult groups with the hash of 1234 as the parent PIN; commit writes
        // synchronously, so the view model built next already sees both values.
        fixture.prefs.devicePrefs.edit().putBoolean("lock_adult_groups", true).putString("parent_pin_hash", AppPreferences.hashPin("1234")).commit()
        val library = library()
        val viewModel = viewModel(library, groups())
        fixture.awaitMain({ viewModel.uiState.value.categories }) { it.size == 4 }

        viewModel.selectCategory("adult")
        // Selecting the locked group does not select it: the request waits in pinRequest under the
        // group's key and selectedKey stays null.
        assertEquals("adult", viewModel.pinRequest.value)
        assertNull(viewModel.selectedKey.value)
        // A wrong PIN returns false and leaves the request open; the right one returns true,
        // clears pinRequest and opens the group, whose only channel is late 9.
        assertFalse(viewModel.submitPin("0000"))
        assertTrue(viewModel.submitPin("1234"))
        assertNull(viewModel.pinRequest.value)
        assertEquals(listOf("late 9"), fixture.awaitMain({ viewModel.uiState.value.channels }) { it.isNotEmpty() }.map { it.name })

        runBlocking {
            library.toggleFavorite(fixture.playlistId, "1", "news 1", null)
            library.toggleFavorite(fixture.playlistId, "3", "sport 3", null)
        }
        viewModel.selectCategory(LiveTvViewModel.FAVORITES)
        val before = fixture.awaitMain({ viewModel.uiState.value.channels }) { it.size == 2 }.map { it.name }
        // The second favourite moves up one place (-1); with two entries that swaps them, so the
        // expected list is the old one reversed. Waiting for any change avoids reading the list
        // before the move lands.
        viewModel.moveFavourite(viewModel.uiState.value.channels[1].id, -1)
        assertEquals(before.reversed(), fixture.awaitMain({ viewModel.uiState.value.channels.map { it.name } }) { it != before })
    }

    @Test
    fun aFavouriteToggledWhileTheBackendIsAwayRaisesNothing() {
        // Any exception that escapes on some thread without being caught there is recorded here
        // instead of being lost, and the test then asserts none came.
        val uncaught = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        // The previous default handler is kept and put back in finally, so later tests don't run
        // with this one.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            val viewModel = viewModel(library(), groups())
            // The first channel of the news group becomes a favourite.
            viewModel.toggleFavourite(runBlocking { fixture.playlists.observeLiveChannels(fixture.playlistId, "news").first() }[0])
            // The favourite shows in favouriteKeys locally first; only after that is there time
            // for the backend push to fail.
            fixture.awaitMain({ viewModel.uiState.value.favouriteKeys }) { it.isNotEmpty() }
            // The push to the (absent) backend runs on the app scope and fails there at once.
            Thread.sleep(1000)
            assertEquals(emptyList<Throwable>(), uncaught.toList())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }

    /** Behind the activation gate, on the app's own looper: the live TV route asks focus for its groups as they arrive, and keeps drawing. */
    @Test
    fun theRouteKeepsDrawingWhenItsGroupsArrive() {
        val uncaught = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // The current thread's own handler is swapped too, because a thread's own handler takes
        // precedence over the default one.
        val mainBefore = Thread.currentThread().uncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            // AppRunner starts the app's activity; the application's generated component hands out
            // the same database and profile repository the app itself uses.
            val runner = AppRunner(null, log = {})
            val component = (runner.activity.application as IPTVApplication).generatedComponent() as AppComponent
            val db = component.databaseProvider.get()
            val id = runBlocking {
                // A profile is added first. upsertPlaylist returns the new playlist id, also
                // passes it to the group and channel inserts, and the block yields that id.
                component.profileRepositoryProvider.get().addProfile("Main", "", false)
                db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "P", sourceType = "M3U", serverUrl = null,
                    username = null, password = null, m3uUrl = null, lastSyncedAtMillis = 0)).also { id ->
                    db.categoryDao().insertAll(listOf(CategoryEntity("news", id, "News", "LIVE")))
                    db.channelDao().insertChannels(listOf(ChannelEntity("1", id, "news 1", null, "news", "http://localhost/1.ts", null,
                        hasArchive = false, archiveDurationDays = 0, number = 1)))
                }
            }
            (runner.activity as ComponentActivity).setContent {
                AppTheme {
                    val nav = rememberNavController()
                    val appState = viewModel<app.home.PlayerViewModel>()
                    // Navigation starts at livetv/<id>, so the route opens the seeded playlist
                    // directly.
                    NavHost(nav, "livetv/$id") { appNavGraph(nav, appState, PlaylistState()) }
                }
            }
            // The wait step gives the route time to receive its groups before the check that News
            // is drawn and that no thread threw.
            runner.step("wait:1500")
            assertTrue("News" in runner.texts())
            assertEquals(emptyList<Throwable>(), uncaught.toList())
        } finally {
            // Both handlers are restored even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(before)
            Thread.currentThread().uncaughtExceptionHandler = mainBefore
        }
    }
}
