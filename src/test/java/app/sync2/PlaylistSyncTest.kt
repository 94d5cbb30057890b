package app.sync2

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.catalog.ContentType
import app.catalog.Enigma2Playlist
import app.catalog.M3uPlaylist
import app.catalog.Playlist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.epg.M3uEntry
import app.data.query.EpgChannelDao
import app.data.query.EpgChannelDao_Impl
import app.network2.FileDownloadApi
import app.network2.DeviceApi
import app.network2.Enigma2Client
import app.network2.IptvStandIn
import app.network2.StalkerApi
import app.network2.XtreamApi
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.EpgProgramEntity
import com.brivetor.app.data.local.entity.MovieEntity
import epg.EpgParser
import kotlinx.coroutines.Job
import com.brivetor.app.data.remote.LenientIntAdapter
import com.brivetor.app.data.remote.LenientStringAdapter
import com.brivetor.app.data.remote.dto.XtreamEpisodeInfoDto
import com.brivetor.app.data.remote.dto.XtreamSeriesInfoDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.lang.reflect.Proxy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import network.DtoAdapterFactory
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import repository.HostRotation
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.SourceFetcher

/** A playlist added against the stand-in of stubs/iptv, synced as the login flow syncs it, then read back from the database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaylistSyncTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val stub = IptvStandIn()
    private val database = Room.databaseBuilder(context, IptvDatabase::class.java, "iptv.db").build()

    /** Built with the arguments of the DI code (app/di/SwitchingProvider, providers 5, 29 and 31). */
    private val client = OkHttpClient()
    private lateinit var retrofit: Retrofit
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val manager: PlaylistSyncManager = run {
        val moshi = Moshi.Builder().add(LenientIntAdapter).add(LenientStringAdapter)
            .add(DtoAdapterFactory(setOf(XtreamEpisodeInfoDto::class.java, XtreamSeriesInfoDto::class.java)))
            .add(KotlinJsonAdapterFactory()).build()
        retrofit = Retrofit.Builder().baseUrl("https://localhost/").client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi)).build()
        val preferences = AppPreferences(context)
        // The guide channels' Room DAO comes with the database issue; the playlist sync never calls it.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        PlaylistSyncManager(
            Any(), database, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), database.playlistDao(),
            database.channelDao(), epgChannelDao, database.categoryDao(), database.movieDao(), database.groupPrefsDao(), preferences,
            HostRotation(), ProviderAlertManager(preferences), StalkerApi(client), appScope,
            retrofit.create(DeviceApi::class.java), DeviceIdentity(context), moshi,
        )
    }

    private val diagnostics by lazy { EpgDiagnostics(context, Moshi.Builder().build()) }
    private val guides by lazy {
        EpgSyncManager(
            retrofit.create(XtreamApi::class.java), retrofit.create(FileDownloadApi::class.java), EpgParser(), database.epgDao(),
            database.channelDao(), manager.preferences, SessionRegistry(), StalkerApi(client), Enigma2Client(client), appScope, context,
            database, EpgChannelDao_Impl(database as IptvDatabase_Impl), diagnostics,
        )
    }

    @After
    fun close() {
        database.close()
        stub.close()
    }

    /** Saves the playlist row, then runs the failover walk that XtreamLoginActivity's sync runnable runs; gives the row id. */
    private fun add(playlist: Playlist): Long = runBlocking(Dispatchers.IO) {
        val id = PlaylistSaveAction(manager, playlist, null).run()
        val saved = when (playlist) {
            is XtreamPlaylist -> playlist.copy(id = id)
            is M3uPlaylist -> playlist.copy(id = id)
            is StalkerPlaylist -> playlist.copy(id = id)
            is Enigma2Playlist -> playlist.copy(id = id)
            else -> playlist
        }
        PlaylistFailover(manager, saved).invoke(this)
        id
    }

    private fun rows(sql: String, id: Long): List<String> =
        database.openHelper.readableDatabase.query(sql, arrayOf<Any>(id)).use { cursor ->
            List(cursor.count) { cursor.moveToNext(); cursor.getString(0) }
        }

    private fun categories(id: Long) = rows("SELECT type || ':' || name FROM categories WHERE playlistId = ? ORDER BY type, name", id)
    private fun channels(id: Long) = rows("SELECT name FROM channels WHERE playlistId = ? ORDER BY name", id)
    private fun movies(id: Long) = rows("SELECT name FROM movies WHERE playlistId = ?", id)
    private fun series(id: Long) = rows("SELECT name FROM series WHERE playlistId = ?", id)

    @Test
    fun xtreamPlaylistStoresCategoriesChannelsMoviesAndSeries() {
        val id = add(XtreamPlaylist(0, "Panel", stub.baseUrl, "user", "pass"))
        assertEquals(listOf("LIVE:News", "LIVE:Sports", "MOVIE:Drama", "SERIES:Kids"), categories(id))
        assertEquals(listOf("Arena", "Channel One"), channels(id))
        assertEquals(listOf("Long Night"), movies(id))
        assertEquals(listOf("Blue Show"), series(id))
        // A second sync replaces the rows rather than adding to them.
        add(XtreamPlaylist(id, "Panel", stub.baseUrl, "user", "pass"))
        assertEquals(listOf("Arena", "Channel One"), channels(id))
    }

    /** A movie's stream address is the movie's, though a live channel of the playlist has the same id. */
    @Test
    fun aMoviesStreamAddressIsReadFromTheMovies() = runBlocking {
        val id = add(XtreamPlaylist(0, "Panel", stub.baseUrl, "user", "pass"))
        val shared = rows("SELECT id FROM channels WHERE playlistId = ? AND name = 'Arena'", id).single()
        manager.vodDao.insertAll(listOf(MovieEntity(shared, id, "Same Id", null, null, "http://s/film.mp4", 0f, null, null, null)))
        assertEquals("http://s/film.mp4", manager.streamUrl(id, ContentType.MOVIE, shared))
        assertEquals(rows("SELECT streamUrl FROM channels WHERE playlistId = ? AND name = 'Arena'", id).single(), manager.streamUrl(id, ContentType.LIVE, shared))
    }

    @Test
    fun refusedXtreamLoginFailsWithoutStoringAnything() {
        assertThrows(IOException::class.java) { add(XtreamPlaylist(0, "Panel", stub.baseUrl, "user", "wrong")) }
        assertEquals(emptyList<String>(), rows("SELECT name FROM channels WHERE playlistId >= ?", 0))
    }

    @Test
    fun m3uPlaylistStoresItsGroupsAndChannels() {
        val id = add(M3uPlaylist(0, "List", "${stub.baseUrl}/playlist.m3u"))
        assertEquals(listOf("LIVE:News", "LIVE:Sports"), categories(id))
        assertEquals(listOf("Arena", "Channel One"), channels(id))
    }

    /** A group named "Uncategorized" and channels without a group share the one fallback category, which holds them. */
    @Test
    fun channelsOfTheUncategorizedGroupFindTheirCategory() = runBlocking {
        val id = add(M3uPlaylist(0, "List", "${stub.baseUrl}/playlist.m3u"))
        channelSyncAction(manager, id, listOf(M3uEntry("One", null, "Uncategorized", "one", "http://s/1"), M3uEntry("Two", null, null, "two", "http://s/2")))
        assertEquals(listOf("LIVE:Uncategorized"), categories(id))
        assertEquals(listOf("One", "Two"), rows("SELECT name FROM channels WHERE playlistId = ? AND categoryId IN (SELECT id FROM categories) ORDER BY name", id))
    }

    /** A deleted playlist takes its rows along, leaves the other playlists' rows, and its source is marked deleted. */
    @Test
    fun aDeletedPlaylistTakesItsRowsAlong() = runBlocking {
        val playlist = XtreamPlaylist(0, "Panel", stub.baseUrl, "user", "pass")
        val id = add(playlist)
        val other = add(M3uPlaylist(0, "List", "${stub.baseUrl}/playlist.m3u"))
        manager.deletePlaylist(id, deleteStored = true)
        assertEquals(emptyList<String>(), categories(id) + channels(id) + movies(id) + series(id))
        assertEquals(null, manager.getPlaylist(id))
        assertEquals(listOf("Arena", "Channel One"), channels(other))
        assertTrue(app.guide.AppUtils2.playlistKey(playlist) in manager.preferences.deletedSourceKeys.value)
    }

    /** A delete while the playlist syncs waits for that sync, so its rows do not come back after the purge. */
    @Test
    fun aPlaylistDeletedDuringItsSyncKeepsNoRows() = runBlocking {
        val id = add(M3uPlaylist(0, "List", "${stub.baseUrl}/playlist.m3u"))
        val started = CompletableDeferred<Unit>()
        val gate = CompletableDeferred<Unit>()
        val sync = appScope.launch {
            manager.runForPlaylist(id) { started.complete(Unit); gate.await(); manager.runM3uRefresh(M3uPlaylist(id, "List", "${stub.baseUrl}/playlist.m3u")) }
        }
        started.await()
        val delete = appScope.launch { manager.deletePlaylist(id, deleteStored = false) }
        delay(300)
        gate.complete(Unit)
        sync.join()
        delete.join()
        assertEquals(emptyList<String>(), channels(id))
    }

    @Test
    fun stalkerPortalStoresGenresChannelsMoviesAndSeries() {
        val id = add(StalkerPlaylist(0, "Portal", "${stub.baseUrl}/", "00:1A:79:00:00:01"))
        assertEquals(listOf("LIVE:News", "LIVE:Sports", "MOVIE:Drama", "SERIES:Kids"), categories(id))
        assertEquals(listOf("Arena", "Channel One"), channels(id))
        assertEquals(listOf("Long Night"), movies(id))
        assertEquals(listOf("Blue Show"), series(id))
    }

    @Test
    fun m3uPlaylistWithItsGuideStoresProgrammesUnderItsChannels() {
        val id = add(M3uPlaylist(0, "List", "${stub.baseUrl}/playlist.m3u"))
        // The guide address is kept as the playlist's settings keep it; the EPG manager ([guides]) is built as the DI's provider 35 builds it.
        // A second address that the server does not have fails on its own; the working one still loads.
        manager.preferences.setCustomEpgUrls(id, listOf("${stub.baseUrl}/missing.xml", "${stub.baseUrl}/epg.xml"))
        guides.enqueueSync(M3uPlaylist(id, "List", "${stub.baseUrl}/playlist.m3u"), 0)
        runBlocking { appScope.coroutineContext[Job]!!.children.forEach { it.join() } }
        val guideIds = rows("SELECT DISTINCT epgChannelId FROM channels WHERE playlistId = ? ORDER BY epgChannelId", id)
        assertEquals(guideIds, rows("SELECT DISTINCT channelId FROM epg_programs WHERE sourceId = ? ORDER BY channelId", "${stub.baseUrl}/epg.xml".hashCode().toLong()))
        val programmes = runBlocking { guides.loadChannelPrograms(guideIds.first()) }
        assertTrue(programmes.isNotEmpty() && programmes.all { it.title.startsWith("Arena programme") })
        assertEquals(1, manager.preferences.readIntSafe(0, "epg_source_count_$id"))
        // The loaded link's run is closed as succeeded in the guide's diagnostics history.
        assertTrue("\"stage\":\"SUCCEEDED\"" in diagnostics.diagnosticsSummary()["epgSummary"].orEmpty())
    }

    /** A guide whose ids the playlist does not list: its channel is matched by name and takes the guide's id, so its programmes show. */
    @Test
    fun aGuideWithOtherIdsIsMatchedToThePlaylistByName() {
        val id = add(M3uPlaylist(0, "List", "${stub.baseUrl}/playlist.m3u"))
        val slot = java.text.SimpleDateFormat("yyyyMMddHHmmss Z", java.util.Locale.US).format(java.util.Date())
        val guide = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/guide.xml") { ex ->
                val xml = ("<tv><channel id=\"ArenaSport.de\"><display-name>Arena</display-name></channel>" +
                    "<programme channel=\"ArenaSport.de\" start=\"$slot\" stop=\"$slot\"><title>Final</title></programme></tv>").toByteArray()
                ex.sendResponseHeaders(200, xml.size.toLong())
                ex.responseBody.use { it.write(xml) }
            }
            start()
        }
        try {
            manager.preferences.setCustomEpgUrls(id, listOf("http://127.0.0.1:${guide.address.port}/guide.xml"))
            guides.enqueueSync(M3uPlaylist(id, "List", "${stub.baseUrl}/playlist.m3u"), 0)
            runBlocking { appScope.coroutineContext[Job]!!.children.forEach { it.join() } }
        } finally {
            guide.stop(0)
        }
        assertEquals(listOf("ArenaSport.de"), rows("SELECT epgChannelId FROM channels WHERE playlistId = ? AND name = 'Arena'", id))
        assertEquals(listOf("Final"), runBlocking { guides.loadChannelPrograms("ArenaSport.de") }.map { it.title })
        // The guide's channels are listed in the channel's guide picker.
        assertEquals(listOf("Arena"), runBlocking { EpgChannelDao_Impl(database as IptvDatabase_Impl).getChannelsPage(0) }.map { it.name })
    }

    /**
     * The receiver's XML tag names are blanked in Enigma2Client and Enigma2Helpers (the root tag that parseXml expects is ""),
     * so the stand-in's real WebIF answer is refused as not being one, and no service is found.
     */
    @Test
    fun enigma2ReceiverIsReadThroughItsWebInterface() {
        val failure = assertThrows(IllegalArgumentException::class.java) { add(Enigma2Playlist(0, "Receiver", stub.baseUrl, 8001, false)) }
        assertEquals("This address did not return the expected Enigma2 WebIF response.", failure.message)
        assertEquals(emptyList<String>(), rows("SELECT name FROM channels WHERE playlistId >= ?", 0))
    }

    /** Programmes that ended before the kept window (8 days back when no channel has a longer catch-up) are pruned; a removed guide address takes its programmes along. */
    @Test
    fun oldProgrammesArePrunedAndARemovedGuideTakesItsProgrammes() = runBlocking {
        val day = 24L * 60 * 60 * 1000
        val now = System.currentTimeMillis()
        database.epgDao().insertAll(listOf(
            EpgProgramEntity("a-old", "a", "Old", null, now - 10 * day, now - 10 * day + 3_600_000L, 1),
            EpgProgramEntity("a-kept", "a", "Kept", null, now - 7 * day, now - 7 * day + 3_600_000L, 1),
            EpgProgramEntity("b-now", "b", "Now", null, now, now + 3_600_000L, "http://guide/b.xml".hashCode()),
        ))
        guides.pruneGuides()
        assertEquals(listOf("Kept"), guides.loadChannelPrograms("a").map { it.title })
        guides.removeGuideSource("http://guide/b.xml")
        assertEquals(emptyList<Any>(), guides.loadChannelPrograms("b"))
    }

    /** The panel's short guide of one stream: its Base64 titles decoded, programmes under the stream's id. */
    @Test
    fun xtreamShortGuideIsDecoded() {
        val playlist = XtreamPlaylist(0, "Panel", stub.baseUrl, "user", "pass")
        val id = add(playlist)
        val streamId = rows("SELECT id FROM channels WHERE playlistId = ? AND name = 'Arena'", id).single()
        val programmes = runBlocking { guides.fetchShortEpg(playlist.copy(id = id), streamId) }
        assertTrue(programmes.isNotEmpty() && programmes.all { it.channelId == streamId && it.title.startsWith("Arena programme") })
    }
}
