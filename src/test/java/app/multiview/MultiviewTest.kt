/*
 * Exercises the multiview screen and its MultiPlayerViewModel on a seeded in-memory database.
 * multiview() wires the repositories and seeds one playlist, and it can do so without a network
 * because nothing in the test listens on the Retrofit base URL. The data is a News group with two
 * channels, a current programme on channel 1, and channel 2 as a favourite. In the playback test,
 * a local HttpServer answers every /live/ path with a generated WAV tone. The view model must be
 * started, then a group selected, then channels assigned to tiles. Each step is awaited with
 * runUntil, because the repositories work on an IO scope.
 */
package app.multiview

import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.navigation.PlaylistState
import app.navigation.appNavGraph
import app.theme.AppTheme
import com.brivetor.app.AppRunner
import androidx.media3.common.Player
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
import app.sync2.DevicePairingRepository
import app.sync2.EpgDiagnostics
import app.sync2.EpgRepository
import app.sync2.LibraryRepository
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
import com.sun.net.httpserver.HttpServer
import epg.EpgParser
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.HostRotation
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.SourceFetcher

/** The multiview lists a playlist's live groups and what is on, plays two picked channels side by side and is heard from the focused tile. */
@RunWith(RobolectricTestRunner::class)
class MultiviewTest {
    /**
     * Shared by the database, the preferences and every repository built in multiview().
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Behind the activation gate, the multiview route answers the remote: OK opens the menu, OK again its channel picker. */
    @Test
    fun theRemoteOpensTheMenuAndItsChannelPicker() {
        val runner = AppRunner(null, log = {})
        (runner.activity as ComponentActivity).setContent {
            AppTheme {
                val nav = rememberNavController()
                val appState = viewModel<app.home.PlayerViewModel>()
                // The graph opens directly at the multiview route for playlist 1, with a fresh
                // PlayerViewModel from the composition.
                NavHost(nav, "multiview/1") { appNavGraph(nav, appState, PlaylistState()) }
            }
        }
        // Settles the first composition before any key is sent.
        runner.idle()
        runner.step("key:DPAD_CENTER")
        // The first OK on the multiview route opens the menu, which offers "Choose a channel".
        assertTrue("Choose a channel" in runner.texts())
        runner.step("key:DPAD_CENTER")
        // The second OK opens the channel picker, which lists "Categories".
        assertTrue("Categories" in runner.texts())
    }

    /** Five seconds of a 440 Hz tone as a WAV file (long enough for both tiles to be seen playing on a busy machine). */
    private fun tone(): ByteArray {
        // At 8000 samples per second for five seconds, this gives 40 000 samples.
        val samples = 8000 * 5
        // The buffer holds the 44-byte WAV header plus 2 bytes per 16-bit sample, which is 80 044
        // bytes. It is little-endian, as the RIFF format requires.
        val buf = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF chunk size is the file length minus its first 8 bytes: 36 header bytes after
        // that point plus the 80 000 data bytes.
        buf.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        // The fmt chunk is 16 bytes long and describes PCM (format 1), one channel, 8000 Hz, a
        // byte rate of 16000 (8000 × 2), a block align of 2 and 16 bits per sample.
        buf.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        buf.put("data".toByteArray()).putInt(samples * 2)
        // Sample n is sin(2π·440·n/8000) scaled to 8000, which stays well inside the Short range
        // of ±32767.
        repeat(samples) { buf.putShort((8000 * Math.sin(2 * Math.PI * 440 * it / 8000)).toInt().toShort()) }
        return buf.array()
    }

    /**
     * Same polling as elsewhere, but it gives up after 10 seconds. Callers assert right after it
     * returns.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
        }
    }

    /** A multiview on a playlist with the live group News (channels 1 and 2 at [base]1.wav and [base]2.wav, a programme on 1) and channel 2 a favourite. */
    private fun multiview(base: String): Pair<MultiPlayerViewModel, Long> {
        // A fresh in-memory database per call, so each test starts from only the rows seeded
        // below.
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        // SupervisorJob keeps one failed repository job from cancelling the others. The handler
        // swallows uncaught exceptions, so a failed background call cannot crash the test thread.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
        val prefs = AppPreferences(context)
        val client = OkHttpClient()
        // No server in this test listens on this address; the APIs built from it are needed only
        // to construct the repositories.
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").addConverterFactory(MoshiConverterFactory.create()).build()
        val api = retrofit.create(DeviceApi::class.java)
        val profiles = ProfileRepository(db.profileDao(), prefs, scope)
        // A dynamic proxy implements EpgChannelDao, and every call on it returns null.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        val playlists = PlaylistSyncManager(
            profiles, db, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), db.playlistDao(),
            db.channelDao(), epgChannelDao, db.categoryDao(), db.movieDao(), db.groupPrefsDao(), prefs, HostRotation(),
            ProviderAlertManager(prefs), StalkerApi(client), scope, api, DeviceIdentity(context), Moshi.Builder().build(),
        )
        val pairing = DevicePairingRepository(api, DeviceIdentity(context), AppIdentity(context), EnvironmentReport(context), prefs, playlists)
        val library = LibraryRepository(db.libraryDao(), api, pairing, profiles, scope)
        val guide = EpgRepository(
            retrofit.create(XtreamApi::class.java), retrofit.create(FileDownloadApi::class.java), EpgParser(), db.epgDao(),
            db.channelDao(), prefs, SessionRegistry(), StalkerApi(client), Enigma2Client(client), scope, context,
            db, EpgChannelDao_Impl(db as IptvDatabase_Impl), EpgDiagnostics(context, Moshi.Builder().build()),
        )
        val now = System.currentTimeMillis()
        // Seeds synchronously, so the data exists before the view model is built.
        val playlistId = runBlocking {
            profiles.addProfile("Main", "", false)
            val id = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "P", sourceType = "m3u", serverUrl = null,
                username = null, password = null, m3uUrl = null, lastSyncedAtMillis = 0))
            db.categoryDao().insertAll(listOf(CategoryEntity("news", id, "News", "LIVE")))
            db.channelDao().insertChannels(listOf("1", "2").map {
                // Each channel's stream URL is base + id + ".wav", which the playback test serves
                // under /live/. Its guide id is "epg" + id.
                ChannelEntity(it, id, "Ch $it", null, "news", "$base$it.wav", "epg$it", hasArchive = false, archiveDurationDays = 0, number = it.toInt())
            })
            // The programme runs from a minute ago to an hour ahead, so it is current throughout
            // the test. Only epg1 gets one, so only channel 1 has something on now.
            db.epgDao().insertAll(listOf(EpgProgramEntity("p1", "epg1", "Morning news", null, now - 60_000, now + 3_600_000)))
            // The favourite makes the view model add a "My favorites" group that contains only
            // channel 2.
            library.toggleFavorite(id, "2", "Ch 2", null)
            id
        }

        // Returns the view model unstarted, together with the playlist id the caller passes to
        // start().
        return MultiPlayerViewModel(context, client, prefs, playlists, library, guide) to playlistId
    }

    @Test
    fun twoPickedChannelsPlayAndTheFocusedTileIsHeard() {
        // Port 0 lets the system pick a free port, read back below for the base URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path under /live/ gets the same tone, so both channels play the same audio.
        server.createContext("/live/") { ex ->
            val body = tone(); ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}/live/"
        val (vm, playlistId) = multiview(base)
        // start() loads the playlist's groups. The favourites group is listed before News.
        vm.start(playlistId, null)
        runUntil { vm.state.value.categories.size == 2 }
        assertEquals(listOf("My favorites", "News"), vm.state.value.categories.map { it.name })
        vm.selectGroup("My favorites")
        runUntil { vm.state.value.channels.isNotEmpty() }
        assertEquals(listOf("2"), vm.state.value.channels.map { it.id })
        vm.selectGroup("News")
        // Waiting on nowPrograms also ensures the News channel list has loaded.
        runUntil { vm.state.value.nowPrograms.isNotEmpty() }
        assertEquals(listOf("1", "2"), vm.state.value.channels.map { it.id })
        assertEquals(mapOf("1" to "Morning news"), vm.state.value.nowPrograms.mapValues { it.value.title })

        // The second argument picks by position in the shown channel list: 0 gives channel 1 and 1
        // gives channel 2, as the assertion below confirms.
        vm.assignChannel(vm.state.value.tiles[0].id, 0)
        vm.addTile()
        vm.assignChannel(vm.state.value.tiles[1].id, 1)
        // The tone may have ended by the time a slow machine looks, so each tile's start is recorded as it comes.
        val played = mutableListOf(false, false)
        vm.state.value.tiles.forEachIndexed { i, tile ->
            tile.player.addListener(object : Player.Listener { override fun onIsPlayingChanged(isPlaying: Boolean) { played[i] = played[i] || isPlaying } })
        }
        // Waits until both tiles have a channel and both players have reported playing.
        runUntil { vm.state.value.tiles.all { it.channel != null } && played.all { it } }
        val tiles = vm.state.value.tiles
        assertEquals(listOf("1", "2"), tiles.map { it.channel?.id })
        assertEquals(listOf(true, true), played)
        // Only the focused tile is heard: the first tile has volume 1 and the second is muted.
        assertEquals(listOf(1f, 0f), tiles.map { it.player.volume })
        // Moving the focus to tile 1 swaps the volumes.
        vm.selectTile(1)
        assertEquals(listOf(0f, 1f), tiles.map { it.player.volume })
        // Players are released and the server is stopped by hand, because nothing else tears them
        // down.
        tiles.forEach { it.player.release() }
        server.stop(0)
    }

    /** In the channel picker the remote's arrows load the highlighted group, and OK puts the highlighted channel in the tile. */
    @Test
    fun theRemotePicksAGroupAndAChannelForTheTile() {
        // Nothing is played here, so the stream URLs point at an address no server in this test
        // answers.
        val (vm, playlistId) = multiview("http://127.0.0.1:9/live/")
        val runner = AppRunner(null, log = {})
        (runner.activity as ComponentActivity).setContent { AppTheme { MultiviewScreen(playlistId, null, {}, {}, vm) } }
        runUntil { vm.state.value.categories.size == 2 }
        // keyHandler is set by MultiviewScreen, so it must be non-null once the screen is
        // composed. Each key press is followed by 100 ms of main-Looper time so the screen can
        // react.
        val key = { code: Int -> vm.keyHandler!!(code).also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
        // The first OK opens the menu and the second opens the channel picker.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // Two DOWN presses move the group highlight. The wait for two channels shows that News,
        // with its two channels, has been loaded.
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        runUntil { vm.state.value.channels.size == 2 }
        // RIGHT moves into the channel list, and OK puts its highlighted first entry, channel 1,
        // into tile 0.
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        runUntil { vm.state.value.tiles[0].channel != null }
        assertEquals("1", vm.state.value.tiles[0].channel?.id)
        // Releases the players the view model created for its tiles.
        vm.state.value.tiles.forEach { it.player.release() }
    }
}
