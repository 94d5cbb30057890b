/*
 * Builds SportsViewModel with the full dependency graph on an in-memory database and drives it
 * against a StandIn sports server. That server reads JSON fixtures and a broadcasts table written
 * to a temporary directory. Each test writes fixtures, and where needed a tab-separated line
 * mapping a home and away team to a channel name, then inserts a playlist whose channels can
 * match. The first test reads view model state directly. The other two render
 * EventCard.EventScreen through an owner whose factory returns the prepared view model. The
 * reminder test then builds a ReminderViewModel on the same reminder repository to see the
 * announcement. The sports URL reaches SportsApi through a system property that is set before the
 * base URL is read and cleared after each test.
 */
package app.player.ui

import android.app.Application
import android.os.Looper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.DeviceProofInterceptor
import app.core.EnvironmentReport
import app.data.query.EpgChannelDao
import app.network2.DeviceApi
import app.network2.Enigma2Client
import app.network2.SportsApi
import app.network2.StalkerApi
import app.network2.TmdbApi
import app.network2.XtreamApi
import app.player2.LivePlayer
import app.player2.MpvEngine
import app.recording.RecordingManager
import app.recording.RecordingScheduler
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import app.recording.TimeshiftBuffer
import app.sync2.CustomGroupSyncRepository
import app.sync2.DeviceActivator
import app.sync2.DevicePairingRepository
import app.sync2.DiagnosticsReporter
import app.sync2.EpgDiagnostics
import app.sync2.LicenceGate
import app.sync2.PlaylistSyncManager
import app.sync2.ProfileRepository
import app.sync2.ProviderAlertManager
import app.sync2.SessionRegistry
import app.sync2.SportsMatcher
import app.sync2.StandIn
import app.sync2.TmdbRepository
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.ChannelEntity
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import data.reminder.ReminderRepository
import java.lang.reflect.Proxy
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import java.util.TimeZone
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import app.ui.Reminder
import app.ui.ReminderViewModel
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import recording.RecordingAlarmScheduler
import reminder.ReminderStore
import repository.HostRotation
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.SourceFetcher

/**
 * A league page lists its fixtures from the stand-in of stubs/sports, an opened fixture finds the playlist channels that carry it, and the
 * screen plays one; a fixture held sets its reminder, announced at kick-off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SportsViewModelTest {
    @get:Rule
    val compose = createComposeRule()
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
    /**
     * Fixtures and broadcasts are written here and passed to the StandIn server as its data path.
     * close() deletes the directory after each test.
     */
    private val data = Files.createTempDirectory("sports").toFile()
    /**
     * Formats kick-off times in UTC with whole seconds and no zone suffix, the form written into
     * strTimestamp.
     */
    private val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * SupervisorJob keeps one failing job from cancelling the rest, and the empty handler swallows
     * uncaught failures.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    private val prefs = AppPreferences(context)

    /**
     * Assigned inside viewModel() and read by the reminder test to build the announcer, so
     * viewModel() must run first.
     */
    private lateinit var recordings: RecordingScheduler

    /**
     * Writes one fixture as events/<id>.json; the events directory must already exist. By default
     * the start is hoursFromNow hours ahead, for example 3 gives now plus 10,800,000 ms. The
     * multiplication by a Long literal avoids Int overflow, and an explicit startMillis overrides
     * the default.
     */
    private fun event(id: String, home: String, away: String, hoursFromNow: Int, startMillis: Long = System.currentTimeMillis() + hoursFromNow * 3_600_000L) =
        data.resolve("events/$id.json").writeText(
            """{"idEvent":"$id","strEvent":"$home vs $away","strSport":"Soccer","strLeague":"EPL","idLeague":"4328",
            "strHomeTeam":"$home","strAwayTeam":"$away","strStatus":"Not Started",
            "strTimestamp":"${utc.format(startMillis)}"}""",
        )

    /** Built with the arguments of app/di/SwitchingProvider2 (provider 19), on the stand-in's address. */
    private fun viewModel(url: String, playlistId: Long): SportsViewModel {
        // This must be set before SportsApi.baseUrl() is read on the next line. Retrofit needs url
        // to end in a slash, since it is also the base below, so the join yields url followed by
        // api/v1/json/.
        System.setProperty("sports.url", url + "api/v1/json/")
        // The sports client uses KotlinJsonAdapterFactory, while the device backend's converter
        // uses a plain Moshi.
        val retrofit = Retrofit.Builder().baseUrl(SportsApi.baseUrl())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build())).build()
        val backend = Retrofit.Builder().baseUrl(url).addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build())).build()
        val api = backend.create(DeviceApi::class.java)
        val client = OkHttpClient()
        val moshi = Moshi.Builder().build()
        val identity = DeviceIdentity(context)
        // Every method of this proxy returns null, so only calls whose return type accepts null
        // can go through it.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        // The matcher, the sync manager and the view model read the same database's DAOs, so the
        // channels a test inserts are visible to all of them.
        val matcher = SportsMatcher(retrofit.create(SportsApi::class.java), api, db.epgDao(), epgChannelDao, db.channelDao(), prefs)
        val profiles = ProfileRepository(db.profileDao(), prefs, scope)
        val playlists = PlaylistSyncManager(
            profiles, db, backend.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), db.playlistDao(),
            db.channelDao(), epgChannelDao, db.categoryDao(), db.movieDao(), db.groupPrefsDao(), prefs, HostRotation(),
            ProviderAlertManager(prefs), StalkerApi(client), scope, api, identity, moshi,
        )
        val storage = RecordingStorage(context, prefs, SmbRecordingStorage(prefs))
        val tap = RecordingManager(db.recordingDao(), storage)
        val activator = DeviceActivator(api, identity, prefs, AppIdentity(context), LicenceGate(context, identity, AppIdentity(context), prefs), DeviceProofInterceptor(identity, context))
        val reporter = DiagnosticsReporter(context, prefs, identity, client, moshi, EpgDiagnostics(context, moshi), scope)
        // The Provider wrappers create nothing until asked. The last one throws if it is ever
        // asked, so any path that needs it fails the test.
        val live = LivePlayer(context, client, prefs, reporter, SessionRegistry(), tap,
            TimeshiftBuffer(context, storage, prefs), Provider { activator }, MpvEngine(context), Provider { error("not asked") })
        val tmdb = TmdbRepository(backend.create(TmdbApi::class.java), prefs)
        recordings = RecordingScheduler(context, db.recordingDao(), storage, SessionRegistry(), RecordingAlarmScheduler(context, db.recordingDao()), prefs, profiles, tmdb, tap)
        val store = ReminderStore(db.reminderDao(), profiles)
        val pairing = DevicePairingRepository(api, identity, AppIdentity(context), EnvironmentReport(context), prefs, playlists)
        // The saved state carries the playlist id and league 4328, which every written fixture
        // names. The first test expects a league page from it.
        return SportsViewModel(
            matcher, live, playlists, prefs, recordings, db.channelDao(), db.playlistDao(), ReminderRepository(matcher, store, prefs, profiles),
            CustomGroupSyncRepository(profiles, api, prefs, pairing, db.customGroupDao(), scope), store,
            SavedStateHandle(mapOf("playlistId" to playlistId, "leagueId" to "4328")),
        )
    }

    /**
     * Polls for up to 10 seconds, advancing the paused main looper 10 ms per turn and sleeping 5
     * ms so background coroutines progress. It returns silently on timeout.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
        }
    }

    @After
    fun close() {
        // Clearing the property keeps a later test from reading this test's server URL. Then the
        // database is closed and the written files are deleted.
        System.clearProperty("sports.url")
        db.close()
        data.deleteRecursively()
    }

    @Test
    fun leagueFixturesAreListedAndAnOpenedOneFindsItsChannels() {
        // event() writes into this directory, so it must exist first.
        data.resolve("events").mkdirs()
        // Fixture 1 starts in 3 hours and fixture 2 in 30. The expected listing follows that
        // order, and the earlier one is expected as featured.
        event("1", "Manchester United", "Manchester City", 3)
        event("2", "Arsenal", "Chelsea", 30)
        // This pairs the first fixture's teams with a channel name that the playlist's HD channel
        // contains.
        data.resolve("broadcasts.tsv").writeText("Manchester United\tManchester City\tSky Sports Main Event\n")
        val playlistId = runBlocking {
            // upsertPlaylist returns the new row id, which becomes the channels' playlistId.
            val id = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "Home", sourceType = "M3U", serverUrl = null,
                username = null, password = null, m3uUrl = "http://list.m3u", lastSyncedAtMillis = 0))
            // Ids come from the index, 10 and 11. Only channel 10's name contains the broadcast
            // channel name.
            db.channelDao().insertChannels(listOf("Sky Sports Main Event HD", "Sky Sports News").mapIndexed { i, name ->
                ChannelEntity("${10 + i}", id, name, null, "sport", "http://h/$i.ts", null, hasArchive = false, archiveDurationDays = 0, number = i)
            })
            id
        }
        // The StandIn server is started from the Java source under stubs/sports on the data
        // directory, and use closes it when the block ends.
        StandIn("stubs/sports/Sports.java", data.path).use { sports ->
            val vm = viewModel(sports.url, playlistId)
            // Waits for the first load to finish before reading the state.
            runUntil { !vm.uiState.value.isLoading }
            val state = vm.uiState.value
            assertEquals(true, state.isLeaguePage)
            assertEquals(listOf("Manchester United vs Manchester City", "Arsenal vs Chelsea"), state.upcoming.map { it.name })
            assertEquals("Manchester United vs Manchester City", state.featured?.name)

            // Opening fixture 1 starts the channel search, and searchDone marks its end.
            vm.openEvent(state.upcoming.first(), PlayMode.RECORD)
            runUntil { vm.uiState.value.searchDone }
            // Only channel 10 is expected, since the search should skip Sky Sports News. There
            // should also be one tab, for the Home playlist.
            assertEquals(listOf("10"), vm.uiState.value.onYourChannels.map { it.channelId })
            assertEquals(listOf(playlistId to "Home"), vm.uiState.value.searchTabs.map { it.playlistId to it.name })
        }
    }

    @Test
    fun theScreenOpensAFixtureAndPlaysAChannelThatCarriesIt() {
        data.resolve("events").mkdirs()
        event("1", "Manchester United", "Manchester City", 3)
        data.resolve("broadcasts.tsv").writeText("Manchester United\tManchester City\tSky Sports Main Event\n")
        val playlistId = runBlocking {
            val id = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "Home", sourceType = "M3U", serverUrl = null,
                username = null, password = null, m3uUrl = "http://list.m3u", lastSyncedAtMillis = 0))
            db.channelDao().insertChannels(listOf(ChannelEntity("10", id, "Sky Sports Main Event HD", null, "sport", "http://h/0.ts", null,
                hasArchive = false, archiveDurationDays = 0, number = 1)))
            id
        }
        StandIn("stubs/sports/Sports.java", data.path).use { sports ->
            val vm = viewModel(sports.url, playlistId)
            // A view model requested through the local owner inside the screen comes from this
            // factory, so the screen works on the prepared instance.
            val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
                override val viewModelStore = ViewModelStore()
                override val defaultViewModelProviderFactory = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T = vm as T
                }
            }
            // Records the playlist id, channel id and channel name that the play callback
            // receives.
            var played: Triple<Long, String, String>? = null
            compose.setContent {
                CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                    EventCard.EventScreen(null, {}, {}, { p, c, n -> played = Triple(p, c, n) })
                }
            }
            // The fixture's text node exists only after the load, so the click waits for it.
            runUntil { vm.uiState.value.upcoming.isNotEmpty() }
            compose.onNodeWithText("Manchester United vs Manchester City").performClick()
            runUntil { vm.uiState.value.searchDone }
            // Clicking the matched channel must reach the play callback. The assertion follows
            // without polling.
            compose.onNodeWithText("Sky Sports Main Event HD").performClick()
            assertEquals(Triple(playlistId, "10", "Sky Sports Main Event HD"), played)
        }
    }

    @Test
    fun aHeldFixtureSetsItsReminderWhichIsAnnouncedAtKickOff() {
        data.resolve("events").mkdirs()
        // Kick-off is six seconds ahead, truncated to whole seconds because strTimestamp holds no
        // milliseconds. For example, a now of 12,345,678 ms gives 12,345,000 + 6,000 = 12,351,000.
        val kickOff = System.currentTimeMillis() / 1000 * 1000 + 6_000
        // hoursFromNow is unused here because startMillis is passed explicitly.
        event("1", "Manchester United", "Manchester City", 0, kickOff)
        StandIn("stubs/sports/Sports.java", data.path).use { sports ->
            val vm = viewModel(sports.url, 1)
            val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
                override val viewModelStore = ViewModelStore()
                override val defaultViewModelProviderFactory = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T = vm as T
                }
            }
            compose.setContent {
                CompositionLocalProvider(LocalViewModelStoreOwner provides owner) { EventCard.EventScreen(null, {}, {}, { _, _, _ -> }) }
            }
            runUntil { vm.uiState.value.upcoming.isNotEmpty() }
            // A long press opens the fixture's actions, where Remind me is offered.
            compose.onNodeWithText("Manchester United vs Manchester City").performTouchInput { longClick() }
            compose.onNodeWithText("Remind me").performClick()
            runUntil { vm.uiState.value.notice != null }
            assertEquals("Reminder set: Manchester United — Manchester City. You will be asked at kick-off.", vm.uiState.value.notice)
            // actionsFor is null again, so the action menu closed after the reminder was set.
            assertEquals(null, vm.uiState.value.actionsFor)

            // At kick-off the announcer's own poll finds the reminder; it is cleared before the database closes.
            runUntil { System.currentTimeMillis() > kickOff }
            // A separate ViewModelStore means clear() cancels only the announcer, not the view
            // model behind the screen.
            val store = ViewModelStore()
            val announcer = ViewModelProvider(store, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = ReminderViewModel(vm.reminders, recordings) as T
            })[ReminderViewModel::class.java]
            runUntil { announcer.events.value != null }
            store.clear()
            val reminder = announcer.events.value as Reminder
            // The channel id joins sports, league 4328 and event id 1 as sports:4328:1. The title
            // joins the two teams with a dash.
            assertEquals(listOf("sports:4328:1", "Manchester United — Manchester City"), listOf(reminder.channelId, reminder.title))
        }
    }
}
