/*
 * Drives PlayerViewModel on Robolectric with a collaborator graph built from the app's real
 * classes. open() starts a loopback HTTP server and fills an in-memory Room database with one
 * playlist, two live channels, a three-episode series and two guide entries. It then builds the
 * view model from a SavedStateHandle naming what to open. The server counts every /live/ request
 * and serves a generated two-track Matroska file under /vod/. Tests wait with runUntil, which
 * steps the main looper, before asserting on vm.state.
 */
package app.player2

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.lifecycle.SavedStateHandle
import androidx.media3.common.MediaItem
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
import app.network2.IntroDbApi
import app.network2.SportsApi
import app.network2.StalkerApi
import app.network2.SubSourceApi
import app.network2.SubtitleListApi
import app.network2.TmdbApi
import app.network2.TraktApi
import app.network2.TvmazeApi
import app.network2.XtreamApi
import app.recording.RecordingManager
import app.recording.RecordingScheduler
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import app.recording.TimeshiftBuffer
import app.sync2.AddonClient
import app.sync2.CustomGroupRepository
import app.sync2.DeviceActivator
import app.sync2.DevicePairingRepository
import app.sync2.DiagnosticsReporter
import app.sync2.EpgDiagnostics
import app.sync2.EpgRepository
import app.sync2.IntroDbRepository
import app.sync2.LibraryRepository
import app.sync2.LicenceGate
import app.sync2.PlaylistSyncManager
import app.sync2.ProfileRepository
import app.sync2.ProviderAlertManager
import app.sync2.SessionRegistry
import app.sync2.SportsMatcher
import app.sync2.StandIn
import app.sync2.SubtitleRepository
import app.sync2.TmdbRepository
import app.sync2.TrackRepository
import app.sync2.TraktRepository
import app.sync2.TvmazeShowResolver
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.ChannelEntity
import com.brivetor.app.data.local.entity.EpgProgramEntity
import com.brivetor.app.data.local.entity.EpisodeEntity
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.brivetor.app.data.local.entity.SeriesEntity
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpServer
import dev.jdtech.mpv.MPVLib
import data.reminder.ReminderRepository
import epg.EpgParser
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import reminder.ReminderStore
import repository.HostRotation
import repository.WatchProgressRepository
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.SourceFetcher

/**
 * The player screen opened on a live channel, with its collaborators built as the DI code builds
 * them (app/di/SwitchingProvider2, id 12): it shows the playlist's channel and the programme on now,
 * the refusing licence stand-in keeps the channel from playing, and the screen's down key goes to
 * the channel before; an episode opens among its series' episodes in season order; behind the
 * licence gate, a stream with two audio tracks plays and its second track can be chosen.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Counts hits on /live/. The live test expects zero, showing that no stream was fetched.
     */
    private val requests = AtomicInteger()
    private lateinit var server: HttpServer

    @After
    fun tearDown() {
        // Only tests that called open() have a server, and isInitialized keeps the others from
        // failing here.
        if (::server.isInitialized) server.stop(0)
    }

    @get:Rule
    val compose = createComposeRule()

    /**
     * Polls for up to 30 seconds of wall time. Each step advances the looper clock 10 ms and then
     * sleeps 5 ms so work on Dispatchers.IO can progress. On timeout it returns quietly, leaving
     * the following asserts to fail.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
        }
    }

    /** Ten seconds of silence in two 8 kHz PCM audio tracks, English and German, as a Matroska file. */
    private fun twoAudioTracks(): ByteArray {
        // Builds one EBML element: the id bytes, an eight-byte size, then all child byte arrays
        // joined end to end.
        fun el(id: Long, vararg body: ByteArray): ByteArray {
            val content = body.fold(ByteArray(0)) { all, part -> all + part }
            // Writes the id in as few bytes as it needs, highest byte first. Example: 0xAE has 56
            // leading zero bits, and 8 - 56/8 - 1 = 0 gives one byte. 0x1A45DFA3 has 35, and 8 - 4
            // - 1 = 3 downTo 0 gives four bytes.
            val idBytes = ((Long.SIZE_BYTES - java.lang.Long.numberOfLeadingZeros(id) / 8 - 1) downTo 0).map { (id shr (8 * it)).toByte() }
            // The size is always eight bytes. Setting bit 56 leaves 0x01 as the first byte, which
            // in EBML marks an eight-byte length, so any body length fits.
            return idBytes.toByteArray() + ByteBuffer.allocate(8).putLong(content.size.toLong() or (1L shl 56)).array() + content
        }
        // Numbers are stored as full eight-byte big-endian values, whatever their size.
        fun num(id: Long, value: Long) = el(id, ByteBuffer.allocate(8).putLong(value).array())
        fun track(number: Long, language: String) = el(0xAE, num(0xD7, number), num(0x73C5, number), num(0x83, 2),
            el(0x86, "A_PCM/INT/LIT".toByteArray()), el(0x22B59C, language.toByteArray()),
            el(0xE1, el(0xB5, ByteBuffer.allocate(8).putDouble(8000.0).array()), num(0x9F, 1), num(0x6264, 16)))
        // Each block's payload is 160,000 zero bytes, which at 8000 two-byte samples a second is
        // the ten seconds. Its first header byte is the track number with the top bit set.
        fun block(track: Int) = el(0xA3, byteArrayOf((0x80 or track).toByte(), 0, 0, 0x80.toByte()), ByteArray(160_000))
        return el(0x1A45DFA3, el(0x4282, "matroska".toByteArray())) +
            el(0x18538067, el(0x1549A966, num(0x2AD7B1, 1_000_000)), el(0x1654AE6B, track(1, "eng"), track(2, "ger")), el(0x1F43B675, num(0xE7, 0), block(1), block(2)))
    }

    /** The player view model opened on [contentType] [contentId] of a playlist with two live channels and a three-episode series. */
    private fun open(contentType: String, contentId: String, tmdbUrl: String? = null, args: Map<String, Any> = emptyMap()): Pair<PlayerViewModel, LivePlayer> {
        // Port 0 lets the system choose a free port, which is read back for the URLs below.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every /live/ request is counted and answered with a 404 and no body.
        server.createContext("/live/") { ex -> requests.incrementAndGet(); ex.sendResponseHeaders(404, -1); ex.close() }
        // /vod/ rebuilds the file on each request and sends it with its exact length, whatever
        // name follows the path.
        server.createContext("/vod/") { ex -> val body = twoAudioTracks(); ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) } }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}/live/"
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        // With SupervisorJob, one failing job does not cancel the others. The empty handler keeps
        // such a failure from surfacing as an uncaught error in the test.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
        val prefs = AppPreferences(context)
        val client = OkHttpClient()
        val moshi = Moshi.Builder().build()
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").build()
        val api = retrofit.create(DeviceApi::class.java)
        val identity = DeviceIdentity(context)
        val appIdentity = AppIdentity(context)
        val profiles = ProfileRepository(db.profileDao(), prefs, scope)
        // A dynamic proxy that answers every call with null. It goes to the sync manager and the
        // sports matcher, while the guide repository gets the generated DAO on the same database.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        val playlists = PlaylistSyncManager(
            profiles, db, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), db.playlistDao(),
            db.channelDao(), epgChannelDao, db.categoryDao(), db.movieDao(), db.groupPrefsDao(), prefs, HostRotation(),
            ProviderAlertManager(prefs), StalkerApi(client), scope, api, identity, moshi,
        )
        val pairing = DevicePairingRepository(api, identity, appIdentity, EnvironmentReport(context), prefs, playlists)
        val guide = EpgRepository(
            retrofit.create(XtreamApi::class.java), retrofit.create(FileDownloadApi::class.java), EpgParser(), db.epgDao(),
            db.channelDao(), prefs, SessionRegistry(), StalkerApi(client), Enigma2Client(client), scope, context,
            db, EpgChannelDao_Impl(db as IptvDatabase_Impl), EpgDiagnostics(context, moshi),
        )
        // The licence gate is built from the real classes. The tests expect it to refuse here,
        // which keeps the live channel and the episode from starting.
        val activator = DeviceActivator(api, identity, prefs, appIdentity, LicenceGate(context, identity, appIdentity, prefs), DeviceProofInterceptor(identity, context))
        val storage = RecordingStorage(context, prefs, SmbRecordingStorage(prefs))
        val reporter = DiagnosticsReporter(context, prefs, identity, client, moshi, EpgDiagnostics(context, moshi), scope)
        val tap = RecordingManager(db.recordingDao(), storage)
        val timeshift = TimeshiftBuffer(context, storage, prefs)
        val gate = SessionRegistry()
        val mpv = MpvEngine(context)
        // The same SessionRegistry goes to the live player, the recording scheduler and the view
        // model. The same MpvEngine goes to both the live player and the view model.
        val live = LivePlayer(context, client, prefs, reporter, gate, tap, timeshift, Provider { activator }, mpv, Provider { playlists })
        tmdbUrl?.let { prefs.setTmdbApiKey("key") }
        // With a URL, TMDB gets its own Retrofit with a Moshi reflection adapter so JSON bodies
        // are parsed. Without one, it shares the converter-less instance above. A TMDB key is set
        // only in the URL case.
        val tmdb = TmdbRepository((tmdbUrl?.let { Retrofit.Builder().baseUrl(it).addConverterFactory(MoshiConverterFactory.create(
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build())).build() } ?: retrofit).create(TmdbApi::class.java), prefs)
        val scheduler = RecordingScheduler(context, db.recordingDao(), storage, gate, recording.RecordingAlarmScheduler(context, db.recordingDao()),
            prefs, profiles, tmdb, tap)
        val matcher = SportsMatcher(retrofit.create(SportsApi::class.java), api, db.epgDao(), epgChannelDao, db.channelDao(), prefs)
        // Guide times are relative to now: p1 began a minute ago and runs an hour, and p2 follows
        // it.
        val now = System.currentTimeMillis()
        val playlistId = runBlocking {
            profiles.addProfile("Main", "", false)
            val id = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "P", sourceType = "m3u", serverUrl = null,
                username = null, password = null, m3uUrl = null, lastSyncedAtMillis = 0))
            db.categoryDao().insertAll(listOf(CategoryEntity("news", id, "News", "LIVE")))
            // Channel id, number and EPG id all come from "1" and "2". Only epg2 has programmes,
            // which is why the live test opens channel 2.
            db.channelDao().insertChannels(listOf("1", "2").map {
                ChannelEntity(it, id, "Ch $it", null, "news", "$base$it.ts", "epg$it", hasArchive = false, archiveDurationDays = 0, number = it.toInt())
            })
            db.seriesDao().insertAll(listOf(SeriesEntity("s1", id, "Show", null, null, 0f, null, null, "2019-01-01")))
            // Episodes are inserted out of order, with e3 in season 2 and e2 after e1 in season 1.
            // So the expected order e1, e2, e3 shows a sort by season, then number. Only e1 takes
            // the series title "Show".
            db.episodeDao().insert(listOf(Triple("e3", 2, 1), Triple("e1", 1, 1), Triple("e2", 1, 2)).map { (e, season, n) ->
                EpisodeEntity(e, id, "s1", season, n, if (e == "e1") "Show" else "Episode $e", "$base$e.mp4", null, null, null, 0f, null)
            })
            db.epgDao().insertAll(listOf(
                EpgProgramEntity("p1", "epg2", "Morning news", null, now - 60_000, now + 3_600_000),
                EpgProgramEntity("p2", "epg2", "Weather", null, now + 3_600_000, now + 4_000_000),
            ))
            id
        }

        // The SavedStateHandle map is built with args added last, so an extra argument with the
        // same key would replace playlistId, contentType or contentId.
        val vm = PlayerViewModel(
            context, client, playlists, guide, tmdb, TvmazeShowResolver(retrofit.create(TvmazeApi::class.java), prefs),
            SubtitleRepository(retrofit.create(SubtitleListApi::class.java), prefs),
            TrackRepository(context, retrofit.create(SubSourceApi::class.java), prefs), prefs, dagger.internal.DoubleCheck.lazy(Provider { activator }),
            live, gate, reporter, WatchProgressRepository(db.watchProgressDao(), api, pairing, profiles, scope),
            TraktRepository(retrofit.create(TraktApi::class.java), prefs), LibraryRepository(db.libraryDao(), api, pairing, profiles, scope),
            IntroDbRepository(retrofit.create(IntroDbApi::class.java)), AddonClient(db.addonDao(), client, scope), mpv,
            CustomGroupRepository(db.customGroupDao(), profiles, playlists), scheduler, timeshift,
            ReminderRepository(matcher, ReminderStore(db.reminderDao(), profiles), prefs, profiles), scope, SmbRecordingStorage(prefs),
            SavedStateHandle(mapOf("playlistId" to playlistId, "contentType" to contentType, "contentId" to contentId) + args),
        )
        // The live player is returned as well, so tests can check what it opened.
        return vm to live
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun liveChannelShowsItsProgrammeAndTheGateKeepsItFromPlaying() {
        val (vm, live) = open("LIVE", "2")
        // Waits until the guide lookup has filled currentProgram and loading has ended.
        runUntil { vm.state.value.currentProgram != null && !vm.state.value.isLoading }
        val state = vm.state.value
        assertEquals("2", state.channelId)
        assertEquals("Ch 2", state.contentTitle)
        assertEquals(2, state.channelNumber)
        assertEquals(listOf("1", "2"), state.channels.map { it.id })
        assertEquals("Morning news", state.currentProgram?.title)
        assertEquals("Weather", state.nextProgram?.title)
        // The licence stand-in refuses, so the live player opens nothing and the screen says so.
        assertNotNull(state.errorMessage)
        assertNull(live.currentChannelId)
        // No request reached /live/, so the refused channel fetched nothing.
        assertEquals(0, requests.get())

        compose.setContent { PlayerScreen(onBack = {}, viewModel = vm) }
        // The channel line joins number and name with two spaces.
        compose.onNodeWithText("2  Ch 2").assertExists()
        compose.onNodeWithText("Morning news").assertExists()
        // Down on the root switches from channel 2 to the channel before it, channel 1.
        compose.onRoot().performKeyInput { pressKey(Key.DirectionDown) }
        runUntil { vm.state.value.channelId == "1" }
        compose.waitForIdle()
        compose.onNodeWithText("1  Ch 1").assertExists()
        // Still zero: switching channels fetched nothing either.
        assertEquals(0, requests.get())
    }

    @Test
    fun episodeOpensInSeasonOrderWithTheNextOneNamed() {
        val (vm, _) = open("EPISODE", "e1")
        runUntil { vm.state.value.nextEpisodeLabel != null }
        val state = vm.state.value
        assertEquals(listOf("e1", "e2", "e3"), state.episodes.map { it.id })
        // An episode titled like its series is shown without a title.
        assertEquals(listOf("", "Episode e2", "Episode e3"), state.episodes.map { it.title })
        // The first episode plays too: nothing was playing before it.
        assertEquals(0, state.currentEpisodeIndex)
        assertEquals("Season 1 · Episode 1", state.subtitle)
        // e2 is season 1, episode 2, hence "S1 · E2".
        assertEquals("S1 · E2", state.nextEpisodeLabel)
    }

    @Test
    fun behindTheGateAStreamPlaysAndItsSecondAudioTrackIsChosen() {
        val (vm, _) = open("EPISODE", "e1")
        // Waits until an error is reported, which here follows the licence refusal.
        runUntil { vm.state.value.errorInfo != null }
        // The refusing licence stopped playUrl; the test begins behind the gate, where playUrl hands the player its stream.
        val player = checkNotNull(vm.currentPlayer())
        // The /vod/ handler ignores the file name, so two.mkv receives the generated two-track
        // file.
        player.setMediaItem(MediaItem.fromUri("http://127.0.0.1:${server.address.port}/vod/two.mkv"))
        player.prepare()
        vm.togglePlayPause()
        // refreshState runs inside the loop, so isPlaying and audioTracks are read again from the
        // player on each step.
        runUntil { vm.refreshState(); vm.state.value.isPlaying && vm.state.value.audioTracks.size == 2 }
        assertTrue(vm.state.value.isPlaying)
        // The file's "eng" and "ger" come back as "en" and "de", and the first track starts
        // selected.
        assertEquals(listOf("en" to true, "de" to false), vm.state.value.audioTracks.map { it.language to it.isSelected })
        vm.onStreamSelected(vm.state.value.audioTracks[1])
        // The selection is applied asynchronously, so the test waits for the second track to
        // report selected.
        runUntil { vm.state.value.audioTracks.getOrNull(1)?.isSelected == true }
        assertEquals(listOf(false, true), vm.state.value.audioTracks.map { it.isSelected })
        player.release()
    }

    @Test
    fun aSeekOnMpvLeavesItPlaying() {
        // Selects MPV as the VOD engine before open(). commit writes synchronously, so the view
        // model sees it when built.
        AppPreferences(context).profilePrefs.edit().putString("player_engine_vod", "MPV").commit()
        val (vm, _) = open("EPISODE", "e1")
        runUntil { vm.state.value.errorInfo != null }
        // Behind the refusing licence gate, mpv is handed its stream directly.
        vm.backend.attachSurface(Surface(SurfaceTexture(0)))
        vm.backend.loadStream("http://127.0.0.1:9/vod/e1.mp4")
        assertTrue(vm.backend.isPlaying)
        // 30,000 ms reaches mpv as a time-pos of 30.0 seconds.
        vm.seekTo(30_000L)
        assertEquals(30.0, MPVLib.getPropertyString("time-pos")?.toDouble())
        // The seek must not pause playback.
        assertTrue(vm.backend.isPlaying)
        vm.backend.destroy()
    }

    @Test
    fun anAddonTitleWithoutAnImdbIdIsFoundOnTmdb() {
        // TMDB details for id 603 go in movie/603.json in a temporary folder, and that folder's
        // path is passed to StandIn.
        val data = Files.createTempDirectory("tmdb").toFile()
        data.resolve("movie").mkdirs()
        data.resolve("movie/603.json").writeText("""{"id":603,"title":"Long Night","release_date":"2019-03-01","imdb_id":"tt0101"}""")
        // use closes it after the block, even if an assertion fails.
        StandIn("stubs/tmdb/Tmdb.java", data.path).use { tmdb ->
            val (vm, _) = open("ADDON", "http://127.0.0.1:9/long.mkv", tmdb.url, mapOf("catchupTitle" to "Long Night"))
            runUntil { vm.tmdbId != null }
            // The title's search match gave its IMDb id, and that id the TMDB id the watch progress is saved with.
            assertEquals(603, vm.tmdbId)
            // tmdb.log records the request paths. A /find/tt0101 entry shows the lookup went
            // through the IMDb id.
            assertTrue(tmdb.log.any { "/find/tt0101" in it })
        }
        // The folder is deleted only after the block has closed its user.
        data.deleteRecursively()
    }
}
