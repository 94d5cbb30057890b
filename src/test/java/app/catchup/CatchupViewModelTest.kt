/*
 * Robolectric tests of CatchupViewModel over an in-memory Room database, with real
 * PlaylistSyncManager and EpgRepository instances whose clients point at local addresses. The
 * first test inserts a playlist, categories, channels and programmes directly, renders
 * CatchupScreen through the compose rule and drives it by clicks. The second fills the database by
 * syncing from an IptvStandIn stub and calls the view model directly. Both poll uiState with
 * runUntil rather than awaiting a result, advancing the main looper by hand between checks.
 */
package app.catchup

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.catalog.XtreamPlaylist
import app.core.AppPreferences
import app.network2.IptvStandIn
import app.sync2.PlaylistFailover
import app.sync2.PlaylistSaveAction
import com.brivetor.app.data.remote.LenientIntAdapter
import com.brivetor.app.data.remote.LenientStringAdapter
import com.brivetor.app.data.remote.dto.XtreamEpisodeInfoDto
import com.brivetor.app.data.remote.dto.XtreamSeriesInfoDto
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import network.DtoAdapterFactory
import app.core.DeviceIdentity
import app.data.query.EpgChannelDao
import app.data.query.EpgChannelDao_Impl
import app.network2.DeviceApi
import app.network2.Enigma2Client
import app.network2.FileDownloadApi
import app.network2.StalkerApi
import app.network2.XtreamApi
import app.sync2.EpgDiagnostics
import app.sync2.EpgRepository
import app.sync2.PlaylistSyncManager
import app.sync2.ProfileRepository
import app.sync2.ProviderAlertManager
import app.sync2.SessionRegistry
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.ChannelEntity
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
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import repository.HostRotation
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.SourceFetcher

/** The catch-up screen lists the playlist's archived channels by group; a chosen channel shows the programmes that ended inside its archive, and one of them plays. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class CatchupViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @get:Rule
    val compose = createComposeRule()

    /**
     * Polls condition for up to 10 seconds, each round running the main looper's tasks due in the
     * next 10 ms and sleeping 5 ms so IO-dispatcher work can go on; it returns silently on
     * timeout, leaving the next assertion to report the failure.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
        }
    }

    @Test
    fun archivedChannelShowsItsPastProgrammes() {
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        // SupervisorJob keeps one failed background coroutine from cancelling the others, and the
        // empty handler swallows their exceptions, so a sync or guide call that fails against the
        // local addresses does not end the test.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
        val prefs = AppPreferences(context)
        val client = OkHttpClient()
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").addConverterFactory(MoshiConverterFactory.create()).build()
        val profiles = ProfileRepository(db.profileDao(), prefs, scope)
        // A dynamic proxy whose every method returns null is passed as the sync manager's
        // EpgChannelDao, while the guide repository below gets the Room-generated implementation.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        val playlists = PlaylistSyncManager(
            profiles, db, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), db.playlistDao(),
            db.channelDao(), epgChannelDao, db.categoryDao(), db.movieDao(), db.groupPrefsDao(), prefs, HostRotation(),
            ProviderAlertManager(prefs), StalkerApi(client), scope, retrofit.create(DeviceApi::class.java), DeviceIdentity(context), Moshi.Builder().build(),
        )
        // The cast to IptvDatabase_Impl holds because Room's builder returns its generated
        // subclass of IptvDatabase.
        val guide = EpgRepository(
            retrofit.create(XtreamApi::class.java), retrofit.create(FileDownloadApi::class.java), EpgParser(), db.epgDao(),
            db.channelDao(), prefs, SessionRegistry(), StalkerApi(client), Enigma2Client(client), scope, context,
            db, EpgChannelDao_Impl(db as IptvDatabase_Impl), EpgDiagnostics(context, Moshi.Builder().build()),
        )
        val now = System.currentTimeMillis()
        // day is 24 hours in milliseconds; the programme times below are offsets from now in days
        // and in hours of 3,600,000 ms.
        val day = 86_400_000L
        val playlistId = runBlocking {
            // upsertPlaylist returns the new row id, which keys the categories and channels below
            // and reaches the view model through SavedStateHandle.
            val id = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "P", sourceType = "m3u", serverUrl = null,
                username = null, password = null, m3uUrl = null, lastSyncedAtMillis = 0))
            db.categoryDao().insertAll(listOf(CategoryEntity("news", id, "News", "LIVE"), CategoryEntity("kids", id, "Kids", "LIVE")))
            // Only channel 1 has an archive, 2 days long, so it is the only channel the catch-up
            // list is expected to show, and Kids, holding just channel 2, gets no group.
            db.channelDao().insertChannels(listOf(
                ChannelEntity("1", id, "One", null, "news", "http://127.0.0.1/1.ts", "epg1", hasArchive = true, archiveDurationDays = 2, number = 1),
                ChannelEntity("2", id, "Two", null, "kids", "http://127.0.0.1/2.ts", "epg2", hasArchive = false, archiveDurationDays = 0, number = 2),
            ))
            // Against channel 1's 2-day archive: "old" ended 3 days ago, outside it; "past" ran
            // from 25 to 24 hours ago, inside it; "now" started a minute ago and ends in an hour,
            // so it has not ended. Only "Yesterday's news" should be listed.
            db.epgDao().insertAll(listOf(
                EpgProgramEntity("old", "epg1", "Too old", null, now - 3 * day - 3_600_000, now - 3 * day),
                EpgProgramEntity("past", "epg1", "Yesterday's news", null, now - day - 3_600_000, now - day),
                EpgProgramEntity("now", "epg1", "Still on", null, now - 60_000, now + 3_600_000),
            ))
            id
        }

        val vm = CatchupViewModel(playlists, guide, prefs, context, SavedStateHandle(mapOf("playlistId" to playlistId)))
        val played = mutableListOf<Pair<String, String>>()
        // The last lambda is the play callback; it records each played channel id with the
        // programme's title, which the final assertion compares.
        compose.setContent { CatchupScreens.CatchupScreen({}, vm) { _, channelId, programme -> played += channelId to programme.title } }
        runUntil { vm.uiState.value.groups.isNotEmpty() }
        assertEquals(listOf("1"), vm.uiState.value.allChannels.map { it.id })
        // The groups are "All" plus each category that still has an archived channel, each with a
        // count of 1 here.
        assertEquals(listOf("All" to 1, "News" to 1), vm.uiState.value.groups.map { it.categoryName to it.count })

        compose.onNodeWithText("One").performClick()
        // After the click selects channel One, the wait ends once its programmes have stopped
        // loading.
        runUntil { !vm.uiState.value.programsLoading }
        assertEquals(listOf("Yesterday's news"), vm.uiState.value.programs.map { it.title })
        // substring = true lets the matched node's text hold more than the title.
        compose.onNodeWithText("Yesterday's news", substring = true).performClick()
        assertEquals(listOf("1" to "Yesterday's news"), played)
        db.close()
    }

    /** stubs/iptv marks the channels of its live/archive.txt as archived: a panel synced from it lists them for catch-up. */
    @Test
    fun theStandInsArchivedChannelIsListed() {
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
        val prefs = AppPreferences(context)
        val client = OkHttpClient()
        // The moshi and Retrofit of the DI code (app/di/SwitchingProvider, providers 5 and 29).
        val moshi = Moshi.Builder().add(LenientIntAdapter).add(LenientStringAdapter)
            .add(DtoAdapterFactory(setOf(XtreamEpisodeInfoDto::class.java, XtreamSeriesInfoDto::class.java))).add(KotlinJsonAdapterFactory()).build()
        val retrofit = Retrofit.Builder().baseUrl("https://localhost/").client(client).addConverterFactory(MoshiConverterFactory.create(moshi)).build()
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        val playlists = PlaylistSyncManager(
            ProfileRepository(db.profileDao(), prefs, scope), db, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client),
            db.playlistDao(), db.channelDao(), epgChannelDao, db.categoryDao(), db.movieDao(), db.groupPrefsDao(), prefs, HostRotation(),
            ProviderAlertManager(prefs), StalkerApi(client), scope, retrofit.create(DeviceApi::class.java), DeviceIdentity(context), moshi,
        )
        val guide = EpgRepository(
            retrofit.create(XtreamApi::class.java), retrofit.create(FileDownloadApi::class.java), EpgParser(), db.epgDao(),
            db.channelDao(), prefs, SessionRegistry(), StalkerApi(client), Enigma2Client(client), scope, context,
            db, EpgChannelDao_Impl(db as IptvDatabase_Impl), EpgDiagnostics(context, moshi),
        )
        // The stub serves the panel at stub.baseUrl; use shuts it down when the block ends, before
        // the database is closed.
        IptvStandIn("Channel One=2").use { stub ->
            val playlistId = runBlocking(Dispatchers.IO) {
                // PlaylistSaveAction returns the saved playlist's id, which the PlaylistFailover
                // call then takes with the same panel address and account, running in this
                // runBlocking scope.
                val id = PlaylistSaveAction(playlists, XtreamPlaylist(0, "Panel", stub.baseUrl, "user", "pass"), null).run()
                PlaylistFailover(playlists, XtreamPlaylist(id, "Panel", stub.baseUrl, "user", "pass")).invoke(this)
                id
            }
            val vm = CatchupViewModel(playlists, guide, prefs, context, SavedStateHandle(mapOf("playlistId" to playlistId)))
            runUntil { vm.uiState.value.groups.isNotEmpty() }
            assertEquals(listOf("Channel One"), vm.uiState.value.allChannels.map { it.name })
            // No compose content is set in this test, so the channel is selected through the view
            // model rather than by a click.
            vm.selectChannel(vm.uiState.value.allChannels.single().id)
            // Requiring a non-empty list keeps the all() check below from passing on an empty
            // list, where it is always true.
            runUntil { !vm.uiState.value.programsLoading && vm.uiState.value.programs.isNotEmpty() }
            assertEquals(true, vm.uiState.value.programs.all { it.title.startsWith("Channel One programme") })
        }
        db.close()
    }
}
