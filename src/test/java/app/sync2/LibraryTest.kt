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
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

    @Test
    fun aTitleIsAddedToTheLibraryAndItsProgressKept() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        // The backend (a refusing stand-in) is not reached here: pushes fail in the background.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
        val prefs = AppPreferences(context)
        val profiles = ProfileRepository(db.profileDao(), prefs, scope)
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").addConverterFactory(MoshiConverterFactory.create()).build()
        val api = retrofit.create(DeviceApi::class.java)
        val client = OkHttpClient()
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        val sync = PlaylistSyncManager(
            profiles, db, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), db.playlistDao(),
            db.channelDao(), epgChannelDao, db.categoryDao(), db.movieDao(), db.groupPrefsDao(), prefs, HostRotation(),
            ProviderAlertManager(prefs), StalkerApi(client), scope, api, DeviceIdentity(context), Moshi.Builder().build(),
        )
        val pairing = DevicePairingRepository(api, DeviceIdentity(context), AppIdentity(context), EnvironmentReport(context), prefs, sync)
        profiles.fetchProfileData("Main", "", false)
        val library = LibraryRepository(db.libraryDao(), api, pairing, profiles, scope)

        library.addFavorite(7, ItemType.MOVIE, "m1", "Film", null)
        val key = library.buildContentKey(7, ItemType.MOVIE, "m1")
        assertEquals(listOf("Film"), library.observeLibrary().first().map { it.title })
        assertEquals(true, library.observeItem(key).first()?.isFavorite)
        library.toggleFavorite(7, "c1", "News", null)
        assertEquals(listOf("7|c1"), library.getFavoriteChannelKeys())
        // Toggling again flips the favourite off and drops the row, which is not watched.
        library.toggleFavorite(7, "c1", "News", null)
        assertEquals(emptyList<String>(), library.getFavoriteChannelKeys())
        library.clearIfUnwatched(key)
        assertNull(library.observeItem(key).first())

        // A quarter of an hour-long film is kept and read back; an older write is dropped.
        val progress = WatchProgressSyncRepository(db.watchProgressDao(), api, pairing, profiles, scope)
        progress.saveProgress(7, ContentType.MOVIE, "m1", "Film", position = 0.25f, durationMs = 3_600_000, timestampMs = 2_000)
        progress.saveProgress(7, ContentType.MOVIE, "m1", "Film", position = 0.5f, durationMs = 3_600_000, timestampMs = 1_000)
        assertEquals(listOf("Film" to 900_000L), progress.continueWatchingFlow.first().map { it.title to it.positionMs })
        scope.cancel()
    }
}
