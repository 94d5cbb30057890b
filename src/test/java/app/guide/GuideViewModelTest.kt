/*
 * Builds GuideViewModel by hand on an in-memory Room database, creating every collaborator its
 * constructor takes, then drives the guide through EpgRoute under Robolectric. Each test seeds a
 * playlist, channels and programmes timed as offsets from the current half hour, so what is on air
 * and the guide's window are known in advance. runUntil then advances the main looper in small
 * steps until the state or the stored rows match. The first test covers opening, choosing a group,
 * playing and a search after new data. The second covers booking, reminding and the
 * connection-limit prompt.
 */
package app.guide

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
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
import app.sync2.CustomGroupRepository
import app.sync2.DeviceActivator
import app.sync2.DevicePairingRepository
import app.sync2.DiagnosticsReporter
import app.sync2.EpgDiagnostics
import app.sync2.EpgRepository
import app.sync2.LibraryRepository
import app.sync2.LicenceGate
import app.sync2.PlaylistSyncManager
import app.sync2.ProfileRepository
import app.sync2.ProviderAlertManager
import app.sync2.SessionRegistry
import app.sync2.SportsMatcher
import app.sync2.TmdbRepository
import app.network2.SportsApi
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.ChannelEntity
import com.brivetor.app.data.local.entity.EpgProgramEntity
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.squareup.moshi.Moshi
import data.reminder.ReminderRepository
import epg.EpgParser
import java.lang.reflect.Proxy
import java.time.Duration
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import kotlinx.coroutines.flow.first
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import recording.RecordingAlarmScheduler
import reminder.ReminderStore
import repository.HostRotation
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.SourceFetcher

/**
 * The guide screen opens on the whole playlist with its groups; a chosen group fills the grid with its channels and what is on, and they
 * play. A programme to come is booked (weekly) or reminded; one on air past the connection limit is recorded once the user confirms.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class GuideViewModelTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * The Robolectric application context, used for the database, the preferences and every
     * component that needs a Context.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Polls for up to ten seconds, advancing the main looper's clock by 10 ms between checks.
     * Unlike DetailsFixture.waitFor, it returns quietly on timeout, and the assertion after it
     * reports the failure.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
        }
    }

    /** The guide's view model with the arguments of app/di/SwitchingProvider2 (id 22); [registry] holds the open connections. */
    private fun guide(db: IptvDatabase, playlistId: Long, registry: SessionRegistry = SessionRegistry()): GuideViewModel {
        // A new scope on each call, shared by the repositories built here. SupervisorJob keeps one
        // failing child from cancelling the others, and the empty handler keeps uncaught
        // exceptions off the test thread.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
        val prefs = AppPreferences(context)
        val client = OkHttpClient()
        val moshi = Moshi.Builder().build()
        // Every API interface below comes from this one Retrofit at the loopback address.
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").addConverterFactory(MoshiConverterFactory.create()).build()
        val api = retrofit.create(DeviceApi::class.java)
        val profiles = ProfileRepository(db.profileDao(), prefs, scope)
        // The proxy answers every call with null. PlaylistSyncManager and SportsMatcher both
        // receive it, while EpgRepository gets the generated EpgChannelDao_Impl on the same
        // database.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        val playlists = PlaylistSyncManager(
            profiles, db, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), db.playlistDao(),
            db.channelDao(), epgChannelDao, db.categoryDao(), db.movieDao(), db.groupPrefsDao(), prefs, HostRotation(),
            ProviderAlertManager(prefs), StalkerApi(client), scope, api, DeviceIdentity(context), moshi,
        )
        // EpgRepository receives a new SessionRegistry rather than registry. Only the recording
        // scheduler is given the one passed in.
        val guide = EpgRepository(
            retrofit.create(XtreamApi::class.java), retrofit.create(FileDownloadApi::class.java), EpgParser(), db.epgDao(),
            db.channelDao(), prefs, SessionRegistry(), StalkerApi(client), Enigma2Client(client), scope, context,
            db, EpgChannelDao_Impl(db as IptvDatabase_Impl), EpgDiagnostics(context, moshi),
        )
        val storage = RecordingStorage(context, prefs, SmbRecordingStorage(prefs))
        // tap is shared by the recording scheduler and the live player.
        val tap = RecordingManager(db.recordingDao(), storage)
        // This receives registry, the one the second test fills with an open session, so the
        // connection prompt depends on this argument.
        val recordings = RecordingScheduler(context, db.recordingDao(), storage, registry, RecordingAlarmScheduler(context, db.recordingDao()),
            prefs, profiles, TmdbRepository(retrofit.create(TmdbApi::class.java), prefs), tap)
        val matcher = SportsMatcher(retrofit.create(SportsApi::class.java), api, db.epgDao(), epgChannelDao, db.channelDao(), prefs)
        val reminders = ReminderRepository(matcher, ReminderStore(db.reminderDao(), profiles), prefs, profiles)
        val identity = DeviceIdentity(context)
        val activator = DeviceActivator(api, identity, prefs, AppIdentity(context), LicenceGate(context, identity, AppIdentity(context), prefs), DeviceProofInterceptor(identity, context))
        // The live player gets its activator and playlists through Provider lambdas that return
        // the instances built above.
        val live = LivePlayer(context, client, prefs, DiagnosticsReporter(context, prefs, identity, client, moshi, EpgDiagnostics(context, moshi), scope),
            SessionRegistry(), tap, TimeshiftBuffer(context, storage, prefs), Provider { activator }, MpvEngine(context), Provider { playlists })
        // pairing needs playlists, and library needs pairing, so these follow in this order.
        val pairing = DevicePairingRepository(api, identity, AppIdentity(context), EnvironmentReport(context), prefs, playlists)
        val library = LibraryRepository(db.libraryDao(), api, pairing, profiles, scope)
        return GuideViewModel(recordings, reminders, context, playlists, guide, prefs, live, library, db.playlistDao(), db.channelDao(),
            CustomGroupRepository(db.customGroupDao(), profiles, playlists), context, SavedStateHandle(mapOf("playlistId" to playlistId)))
    }

    @Test
    fun chosenGroupShowsItsChannelsWithTheirProgrammes() {
        // A fresh in-memory database for this test, closed at its end.
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()

        // A half hour passing mid-test would move the guide's window and what is on air: its last two minutes are waited out.
        Thread.sleep((1_800_000L - System.currentTimeMillis() % 1_800_000L).takeIf { it < 120_000 } ?: 0)
        // Rounds now down to the half hour, for example 10:47 to 10:30. Every programme time below
        // is an offset from it.
        val halfHour = System.currentTimeMillis() / 1_800_000L * 1_800_000L
        val playlistId = runBlocking {
            // upsertPlaylist returns the new row's id, which the categories, channels and the view
            // model all use.
            val id = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "P", sourceType = "m3u", serverUrl = null,
                username = null, password = null, m3uUrl = null, lastSyncedAtMillis = 0))
            db.categoryDao().insertAll(listOf(CategoryEntity("news", id, "News", "LIVE"), CategoryEntity("kids", id, "Kids", "LIVE")))
            // Zeta News is inserted first with the lower number, so the alphabetical order
            // asserted later cannot come from insertion or numbering.
            db.channelDao().insertChannels(listOf(
                ChannelEntity("1", id, "Zeta News", null, "news", "http://127.0.0.1/1.ts", "epg1", hasArchive = false, archiveDurationDays = 0, number = 1),
                ChannelEntity("2", id, "Alpha News", null, "news", "http://127.0.0.1/2.ts", "epg2", hasArchive = false, archiveDurationDays = 0, number = 2),
                ChannelEntity("3", id, "Cartoons", null, "kids", "http://127.0.0.1/3.ts", "epg3", hasArchive = false, archiveDurationDays = 0, number = 3),
            ))
            // Only epg1 has programmes. Yesterday runs from 24 to 23 hours back, Headlines from 10
            // minutes before the half hour to 30 after, Weather to 50 after, and Sport to 100
            // after.
            db.epgDao().insertAll(listOf(
                EpgProgramEntity("y", "epg1", "Yesterday", null, halfHour - 86_400_000L, halfHour - 82_800_000L),
                EpgProgramEntity("a", "epg1", "Headlines", null, halfHour - 600_000, halfHour + 1_800_000),
                EpgProgramEntity("b", "epg1", "Weather", null, halfHour + 1_800_000, halfHour + 3_000_000),
                EpgProgramEntity("c", "epg1", "Sport", null, halfHour + 3_000_000, halfHour + 6_000_000),
            ))
            id
        }

        val vm = guide(db, playlistId)
        val played = mutableListOf<String>()
        // Each play callback adds a line naming its kind, channel id and group or programme, so
        // the order of plays can be compared as one list.
        compose.setContent { EpgRoute(vm, { _, id, group -> played += "live $id $group" }, { _, id, p -> played += "archive $id ${p.title}" }, {}) }
        // On opening, the whole playlist is listed and its groups offered.
        runUntil { vm.uiState.value.rows.size == 3 && vm.uiState.value.groupRows.size == 3 }
        assertEquals("__all__", vm.uiState.value.selectedRowKey)
        compose.onNodeWithText("All channels").assertIsDisplayed()

        compose.onNodeWithText("News").performClick()
        // The row key is the category id with a c in front. The wait also covers the three
        // programmes of the second row.
        runUntil { vm.uiState.value.selectedRowKey == "cnews" && vm.uiState.value.rows.getOrNull(1)?.programmes?.size == 3 }
        val state = vm.uiState.value
        assertEquals("cnews", state.selectedRowKey)
        // Sorted by name; the focused row then gets its whole day from the window's start.
        assertEquals(listOf("Alpha News" to emptyList(), "Zeta News" to listOf("Headlines", "Weather", "Sport")),
            state.rows.map { row -> row.channel.name to row.programmes.map { it.title } })
        // Focus lands on Zeta News, index 1 after sorting, with Headlines, the programme on air,
        // selected.
        assertEquals(1, state.selectedChannelIndex)
        assertEquals("Headlines", state.selectedProgramme?.title)
        // The window spans 24 hours from the rounded half hour, which is why the sleep above keeps
        // a boundary from falling inside the test.
        assertEquals(halfHour + 86_400_000L, state.windowEndMillis)
        // Clicking the programme on air plays its channel live, giving "live 1 news". Clicking
        // Alpha News' name then gives "live 2 news".
        compose.onNodeWithText("Headlines", substring = true).performClick()
        compose.onNodeWithText("Alpha News").performClick()
        assertEquals(listOf("live 1 news", "live 2 news"), played)

        // A channel added since opening is found: the search waits for the channel list it reloads.
        runBlocking { db.channelDao().insertChannels(listOf(ChannelEntity("4", playlistId, "Beta News", null, "news",
            "http://127.0.0.1/4.ts", "epg4", hasArchive = false, archiveDurationDays = 0, number = 4))) }
        vm.search("news", null)
        // Three matches are expected: Zeta, Alpha and the newly added Beta. Cartoons does not
        // contain "news".
        runUntil { vm.searchResultsFlow.value.size == 3 }
        // Compared as a set, because the order of search results is not part of the check.
        assertEquals(setOf("Zeta News", "Alpha News", "Beta News"), vm.searchResultsFlow.value.map { it.name }.toSet())
        db.close()
    }

    @Test
    fun aProgrammeIsBookedWeeklyOrRemindedAndOneOnAirPastTheLimitAsksFirst() {
        // A fresh in-memory database. No wait is needed here, as the comment on the programmes
        // explains.
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        val halfHour = System.currentTimeMillis() / 1_800_000L * 1_800_000L
        val playlistId = runBlocking {
            val id = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "P", sourceType = "m3u", serverUrl = null,
                username = null, password = null, m3uUrl = null, lastSyncedAtMillis = 0))
            db.channelDao().insertChannels(listOf(ChannelEntity("1", id, "Zeta News", null, "news", "http://127.0.0.1/1.ts", "epg1",
                hasArchive = false, archiveDurationDays = 0, number = 1)))
            // Headlines runs from 10 minutes before the half hour to 60 after, and Weather from 60
            // to 80 after.
            db.epgDao().insertAll(listOf(
                // Weather starts at least half an hour from now, so it isn't on air however long the test takes.
                EpgProgramEntity("a", "epg1", "Headlines", null, halfHour - 600_000, halfHour + 3_600_000),
                EpgProgramEntity("b", "epg1", "Weather", "Rain later", halfHour + 3_600_000, halfHour + 4_800_000),
            ))
            id
        }
        // A custom connection limit of 1, written to the profile preferences before the view model
        // is built.
        AppPreferences(context).profilePrefs.edit().putInt("connection_limit_custom", 1).apply()
        // One open session, with key 7 and value Film, already fills the limit of 1.
        val registry = SessionRegistry().apply { sessions[7L] = "Film" }
        val vm = guide(db, playlistId, registry)
        compose.setContent { EpgRoute(vm, { _, _, _ -> }, { _, _, _ -> }, {}) }
        // Waits until the single channel's two programmes are loaded.
        runUntil { vm.uiState.value.rows.firstOrNull()?.programmes?.size == 2 }

        // Matching both the text and a click action selects the programme's clickable cell rather
        // than other nodes containing the same text.
        compose.onNode(hasText("Weather", substring = true) and hasClickAction()).performClick()
        compose.onNodeWithText("Record").performClick()
        // "Every week" books a repeating recording, stored with repeatKind weekly.
        compose.onNodeWithText("Every week").performClick()
        // The toast is awaited before the recording rows are read.
        runUntil { vm.toastFlow.value != null }
        assertEquals("Recording booked: Weather", vm.toastFlow.value)
        val booked = runBlocking { db.recordingDao().getAll() }.single()
        // A programme still to come is booked as waiting on channel 1, with no connection prompt
        // despite the full limit.
        assertEquals(listOf("Weather", "weekly", "waiting", "1"), listOf(booked.title, booked.repeatKind, booked.state, booked.channelId))

        compose.onNode(hasText("Weather", substring = true) and hasClickAction()).performClick()
        compose.onNodeWithText("Remind me").performClick()
        runUntil { vm.toastFlow.value == "Reminder set: Weather" }
        // The reminder starts with Weather, one hour after the rounded half hour.
        assertEquals(listOf("Weather" to halfHour + 3_600_000), runBlocking { vm.reminderRepository.observeReminders().first() }.map { it.title to it.startAtMillis })

        // Headlines is on air: held, it records from now, and the full connection asks first.
        compose.onNode(hasText("Headlines", substring = true) and hasClickAction()).performTouchInput { longClick() }
        compose.onNodeWithText("Record").performClick()
        // The prompt is awaited through conflictStateFlow, and its dialog title must be on screen.
        runUntil { vm.conflictStateFlow.value != null }
        compose.onNodeWithText("Too many connections").assertIsDisplayed()
        // Confirming writes a second recording even though the limit is already full.
        compose.onNodeWithText("Record anyway").performClick()
        runUntil { runBlocking { db.recordingDao().getAll() }.size == 2 }
        // The new row is the one whose id differs from the weekly booking's.
        assertEquals("Headlines", runBlocking { db.recordingDao().getAll() }.first { it.id != booked.id }.title)
        // Closed at the end of the test.
        db.close()
    }
}
