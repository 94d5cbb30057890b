/*
 * Builds a playlist-sync and guide graph over an in-memory Room database and seeds it during
 * construction. The seed is one profile, one playlist, News and Sport groups and three live
 * channels. Test code creates view models from its public fields and waits on the main looper with
 * awaitMain. When done, it calls close, which cancels the shared coroutine scope.
 */
package app.playlist

import android.content.Context
import android.os.Looper
import androidx.room.Room
import java.time.Duration
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.core.DeviceIdentity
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
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.squareup.moshi.Moshi
import epg.EpgParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import repository.HostRotation
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.SourceFetcher

/**
 * The live TV, group and search view models' graph, built as the DI code builds it, on an in-memory
 * database holding one playlist with a "News" and a "Sport" group of live channels.
 */
class LiveTvFixture {
    val context = ApplicationProvider.getApplicationContext<Context>()
    val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
    /**
     * One IO scope is shared by the profile repository, the sync manager and the guide repository;
     * close cancels it.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val prefs = AppPreferences(context)
    val profiles = ProfileRepository(db.profileDao(), prefs, scope)
    private val client = OkHttpClient()
    val retrofit: Retrofit = Retrofit.Builder().baseUrl("https://localhost/").client(client).addConverterFactory(MoshiConverterFactory.create()).build()
    /**
     * EpgChannelDao_Impl is built straight on the database, which requires db as the generated
     * IptvDatabase_Impl. The guide repository below builds a second one on the same database.
     */
    val playlists = PlaylistSyncManager(
        profiles, db, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), db.playlistDao(),
        db.channelDao(), EpgChannelDao_Impl(db as IptvDatabase_Impl), db.categoryDao(), db.movieDao(), db.groupPrefsDao(), prefs,
        HostRotation(), ProviderAlertManager(prefs), StalkerApi(client), scope, retrofit.create(DeviceApi::class.java),
        DeviceIdentity(context), Moshi.Builder().build(),
    )
    val guide = EpgRepository(
        retrofit.create(XtreamApi::class.java), retrofit.create(FileDownloadApi::class.java), EpgParser(), db.epgDao(),
        db.channelDao(), prefs, SessionRegistry(), StalkerApi(client), Enigma2Client(client), scope, context,
        db, EpgChannelDao_Impl(db as IptvDatabase_Impl), EpgDiagnostics(context, Moshi.Builder().build()),
    )
    /**
     * runBlocking finishes the seeding inside the constructor, so playlistId and every row exist
     * before a test reads them.
     */
    val playlistId: Long = runBlocking {
        profiles.addProfile("Main", "", false)
        val id = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "P", sourceType = "M3U", serverUrl = null,
            username = null, password = null, m3uUrl = null, lastSyncedAtMillis = 0))
        db.categoryDao().insertAll(listOf(CategoryEntity("news", id, "News", "LIVE"), CategoryEntity("sport", id, "Sport", "LIVE")))
        // Channel names are the group plus the number, for example "news 1" and "sport 3". Channel
        // N gets EPG id epgN and number N.
        db.channelDao().insertChannels(listOf("1" to "news", "2" to "news", "3" to "sport").map { (n, group) ->
            ChannelEntity(n, id, "$group $n", null, group, "http://localhost/$n.ts", "epg$n", hasArchive = false, archiveDurationDays = 0, number = n.toInt())
        })
        id
    }

    /** Runs the main looper (where viewModelScope works), its clock 20 ms a step, until [done] holds, for up to five seconds. */
    fun <T> awaitMain(read: () -> T, done: (T) -> Boolean): T {
        // The five-second limit is wall time, not looper time.
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            // Each step moves the looper clock 20 ms and runs whatever has fallen due. It then
            // sleeps 20 ms of real time so work on other threads can advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val value = read()
            // On timeout the last value read is returned, not an error, so the caller's assertion
            // reports the failure.
            if (done(value) || System.currentTimeMillis() > end) return value
            Thread.sleep(20)
        }
    }

    /** The database stays open: a view model's Room flow may still be re-querying it, as it may in the app. */
    fun close() {
        // Cancelling stops the jobs on the shared scope only.
        scope.cancel()
    }
}
