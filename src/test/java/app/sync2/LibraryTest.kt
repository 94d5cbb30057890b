/*
 * Checks LibraryRepository and WatchProgressSyncRepository over an in-memory Room database, built
 * through graph, which wires profiles, the DeviceApi, a PlaylistSyncManager and the pairing to a
 * given base URL. Two tests point that URL at an address nothing answers, so background pushes
 * fail and are swallowed. The other two run a local HttpServer that records library entries or
 * accepts progress pushes. Each test builds its own database and scopes, and cancels the scopes
 * and stops any server before finishing.
 */
package app.sync2

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.catalog.ContentType
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.EnvironmentReport
import app.data.query.EpgChannelDao
import app.network2.DeviceApi
import app.network2.Enigma2Client
import app.network2.StalkerApi
import app.network2.XtreamApi
import com.brivetor.app.data.local.IptvDatabase
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.HostRotation
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.SourceFetcher

/** Library titles and watch progress, through the repositories as the DI code builds them (app/di/SwitchingProvider 39 and the progress one). */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** The profiles, the device API and the pairing as the DI code builds them, against [baseUrl], with the main profile open. */
    private data class Graph(val profiles: ProfileRepository, val api: DeviceApi, val pairing: DevicePairingRepository)

    /**
     * The profiles, the sync manager and the pairing all share one AppPreferences, and the same
     * DeviceApi instance goes to both the sync manager and the pairing. The profile is added last,
     * after all the wiring.
     */
    private suspend fun graph(db: IptvDatabase, scope: CoroutineScope, baseUrl: String): Graph {
        val prefs = AppPreferences(context)
        val profiles = ProfileRepository(db.profileDao(), prefs, scope)
        val retrofit = Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(MoshiConverterFactory.create()).build()
        val api = retrofit.create(DeviceApi::class.java)
        val client = OkHttpClient()
        // Every call on this proxy returns null.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        val sync = PlaylistSyncManager(
            profiles, db, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), db.playlistDao(),
            db.channelDao(), epgChannelDao, db.categoryDao(), db.movieDao(), db.groupPrefsDao(), prefs, HostRotation(),
            ProviderAlertManager(prefs), StalkerApi(client), scope, api, DeviceIdentity(context), Moshi.Builder().build(),
        )
        val pairing = DevicePairingRepository(api, DeviceIdentity(context), AppIdentity(context), EnvironmentReport(context), prefs, sync)
        profiles.addProfile("Main", "", false)
        return Graph(profiles, api, pairing)
    }

    @Test
    fun aTitleIsAddedToTheLibraryAndItsProgressKept() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        // The backend (a refusing stand-in) is not reached here: pushes fail in the background.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
        val (profiles, api, pairing) = graph(db, scope, "http://127.0.0.1:9/")
        val library = LibraryRepository(db.libraryDao(), api, pairing, profiles, scope)

        library.addFavorite(7, ItemType.MOVIE, "m1", "Film", null)
        val key = library.buildContentKey(7, ItemType.MOVIE, "m1")
        assertEquals(listOf("Film"), library.observeLibrary().first().map { it.title })
        assertEquals(true, library.observeItem(key).first()?.isFavorite)
        library.toggleFavorite(7, "c1", "News", null)
        // A channel favourite's key is the playlist id and the channel id joined by "|": 7 and c1
        // give "7|c1".
        assertEquals(listOf("7|c1"), library.getFavoriteChannelKeys())
        // Toggling again flips the favourite off; the row, not watched, goes once the push reaches the backend.
        library.toggleFavorite(7, "c1", "News", null)
        assertEquals(emptyList<String>(), library.getFavoriteChannelKeys())
        // Taken out of the library: the row waits, not a favourite, until the push reaches the backend.
        library.clearIfUnwatched(key)
        assertEquals(false, library.observeItem(key).first()?.isFavorite)

        // A quarter of an hour-long film is kept and read back; an older write is dropped.
        val progress = WatchProgressSyncRepository(db.watchProgressDao(), api, pairing, profiles, scope)
        progress.saveProgress(7, ContentType.MOVIE, "m1", "Film", position = 0.25f, durationMs = 3_600_000, timestampMs = 2_000)
        progress.saveProgress(7, ContentType.MOVIE, "m1", "Film", position = 0.5f, durationMs = 3_600_000, timestampMs = 1_000)
        // 0.25 of a 3_600_000 ms film is 900_000 ms. The second save, stamped 1_000, is older than
        // 2_000 and leaves that value unchanged.
        assertEquals(listOf("Film" to 900_000L), progress.continueWatchingFlow.first().map { it.title to it.positionMs })
        scope.cancel()
    }

    /** A favourite taken off (toggled, or removed on the library screen) reaches the backend, so the next pull does not bring it back. */
    @Test
    fun aRemovedFavouriteIsPushedAndNotRestoredByThePull() = runBlocking {
        // Keyed by contentKey, so a later push of the same item replaces the earlier entry. The
        // map is concurrent because the server's handler threads write to it.
        val entries = ConcurrentHashMap<String, JSONObject>()
        // Port 0 lets the system pick a free port, which the base URL below reads back.
        val backend = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // A POST merges the pushed entries. Every request, POST or not, is answered with all
            // stored entries, so a pull sees what was pushed.
            createContext("/api/device/library") { ex ->
                if (ex.requestMethod == "POST") {
                    val pushed = JSONObject(ex.requestBody.readBytes().decodeToString()).getJSONArray("entries")
                    for (i in 0 until pushed.length()) pushed.getJSONObject(i).let { entries[it.getString("contentKey")] = it }
                }
                val body = JSONObject().put("ok", true).put("entries", JSONArray(entries.values)).toString().toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val (profiles, api, pairing) = graph(db, scope, "http://127.0.0.1:${backend.address.port}/")
        // Pushes get their own scope, so pushed() can wait for exactly the library's background
        // jobs.
        val pushes = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val library = LibraryRepository(db.libraryDao(), api, pairing, profiles, pushes)
        // Joins the children of the pushes job that exist when it is called, which makes the
        // recorded entries reflect each step before the next one.
        suspend fun pushed() = pushes.coroutineContext[Job]!!.children.forEach { it.join() }

        library.addFavorite(7, ItemType.MOVIE, "m1", "Film", null)
        library.addFavorite(7, ItemType.SERIES, "s1", "Show", null)
        pushed()
        // Per the check below, this call on the already-favourite m1 ends with m1 pushed as not a
        // favourite.
        library.upsertItem(7, ItemType.MOVIE, "m1", "Film", null, setFavorite = true)
        pushed()
        library.clearIfUnwatched(library.buildContentKey(7, ItemType.SERIES, "s1"))
        pushed()
        // Both entries reached the server with isFavorite false: m1 through upsertItem and s1
        // through clearIfUnwatched.
        assertEquals(listOf(false, false), entries.values.map { it.getBoolean("isFavorite") })
        library.pullRemoteLibrary()
        // After the pull, no library item is a favourite.
        assertEquals(emptyList<String>(), library.observeLibrary().first().filter { it.isFavorite }.map { it.title })
        backend.stop(0)
        pushes.cancel()
        scope.cancel()
        db.close()
    }

    /** The next episode queued after a finished one starts from the beginning: it is not counted as watched. */
    @Test
    fun aQueuedNextEpisodeStartsUnwatched() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
        val (profiles, api, pairing) = graph(db, scope, "http://127.0.0.1:9/")
        val progress = WatchProgressSyncRepository(db.watchProgressDao(), api, pairing, profiles, scope)
        // The call returns true. The episode's entry then shows position 0 and is absent from the
        // watched episodes.
        assertEquals(true, progress.queueNextEpisode(7, "e2", "Show · S1 E2", null, "s1", 1, 2, 2_700_000, 5_000))
        assertEquals(listOf(0L), progress.recentEpisodeProgress().map { it.positionMs })
        assertEquals(emptyList<String>(), progress.getWatchedEpisodes().map { it.title })
        scope.cancel()
        db.close()
    }

    /** Progress recorded while a push is on its way stays unsynced, so the next push sends it. */
    @Test
    fun progressRecordedDuringAPushIsSentByTheNext() = runBlocking {
        // lateinit because the server's handler refers to the repository, which can only be built
        // once the server's port is known.
        lateinit var progress: WatchProgressSyncRepository
        val backend = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/device/progress") { ex ->
                ex.requestBody.readBytes()
                Thread.sleep(5)
                // While the push of 900_000 is still being answered, the handler records a newer
                // position of 1_200_000 for the same film.
                runBlocking { progress.recordProgress(7, ContentType.MOVIE, "m1", "Film", positionMs = 1_200_000, durationMs = 3_600_000) }
                val body = """{"ok":true}""".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val (profiles, api, pairing) = graph(db, scope, "http://127.0.0.1:${backend.address.port}/")
        progress = WatchProgressSyncRepository(db.watchProgressDao(), api, pairing, profiles, scope)

        progress.recordProgress(7, ContentType.MOVIE, "m1", "Film", positionMs = 900_000, durationMs = 3_600_000)
        progress.pushUnsynced()
        // Only the 1_200_000 row is unsynced afterwards. The finished push marked the 900_000 it
        // sent as synced, but not the write made during it.
        assertEquals(listOf(1_200_000L), db.watchProgressDao().getUnsynced().map { it.positionMs })
        backend.stop(0)
        scope.cancel()
        db.close()
    }
}
