/*
 * Assembles a working object graph for each instance: an in-memory Room database, app preferences,
 * one Retrofit at the loopback address, and the profile, playlist-sync, pairing and library
 * repositories built on them. Construction seeds the database inside a blocking init, so a test
 * can read the rows at once. waitFor then pumps the Robolectric main looper while polling a value.
 * close must come last, so the coroutine scopes are cancelled before the database shuts.
 */
package app.details

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.EnvironmentReport
import app.data.query.EpgChannelDao
import app.network2.DeviceApi
import app.network2.Enigma2Client
import app.network2.StalkerApi
import app.network2.TmdbApi
import app.network2.XtreamApi
import app.sync2.DevicePairingRepository
import app.sync2.LibraryRepository
import app.sync2.PlaylistSyncManager
import app.sync2.ProfileRepository
import app.sync2.ProviderAlertManager
import app.sync2.TmdbRepository
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.MovieEntity
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.squareup.moshi.Moshi
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import repository.HostRotation
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import org.robolectric.shadows.ShadowLooper
import support.SourceFetcher

/**
 * The repositories of the details screens as the DI code builds them, on an in-memory database
 * holding playlist 1 with the movies "Long Night" (Action) and "Short Day" (Drama). The backend and
 * TMDB point at a closed port, and no TMDB key is set.
 */
class DetailsFixture {
    val context: Context = ApplicationProvider.getApplicationContext()
    val db: IptvDatabase = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
    /**
     * Shared by the repositories below. SupervisorJob keeps one failing child from cancelling the
     * others, and the empty handler swallows uncaught exceptions so they never reach the test
     * thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    val prefs = AppPreferences(context)
    val profiles = ProfileRepository(db.profileDao(), prefs, scope)
    /**
     * Every API interface below is created from this single instance, so all of them share its
     * base URL and plain Moshi converter.
     */
    val retrofit: Retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").addConverterFactory(MoshiConverterFactory.create()).build()
    val api: DeviceApi = retrofit.create(DeviceApi::class.java)
    val client = OkHttpClient()
    val tmdb = TmdbRepository(retrofit.create(TmdbApi::class.java), prefs)
    /**
     * The arguments follow the constructor's order. The EpgChannelDao slot gets a
     * java.lang.reflect.Proxy whose handler answers every call with null.
     */
    val playlists = PlaylistSyncManager(
        profiles, db, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), db.playlistDao(),
        db.channelDao(), Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao,
        db.categoryDao(), db.movieDao(), db.groupPrefsDao(), prefs, HostRotation(),
        ProviderAlertManager(prefs), StalkerApi(client), scope, api, DeviceIdentity(context), Moshi.Builder().build(),
    )
    /**
     * pairing needs playlists, and library needs pairing. Kotlin initialises properties top to
     * bottom, so these lines must stay after playlists.
     */
    val pairing = DevicePairingRepository(api, DeviceIdentity(context), AppIdentity(context), EnvironmentReport(context), prefs, playlists)
    val library = LibraryRepository(db.libraryDao(), api, pairing, profiles, scope)

    /**
     * runBlocking makes the constructor wait until the profile, playlist, categories and movies
     * are written, so a view model built right after sees them.
     */
    init {
        runBlocking {
            profiles.addProfile("Main", "", false)
            // Id 1 is the playlistId the tests put in their SavedStateHandle. Each category and
            // movie row below names it as its second field.
            db.playlistDao().upsertPlaylist(PlaylistEntity(1, "Home", "M3U", null, null, null, "http://127.0.0.1:9/list.m3u", 0))
            db.categoryDao().insertAll(listOf(CategoryEntity("a", 1, "Action", "MOVIE"), CategoryEntity("d", 1, "Drama", "MOVIE")))
            // Each movie links to a category by id (a or d) and carries its stream address, which
            // the tests pass as movieId. m1 fills every optional field, while m2 leaves them null
            // or zero. The detail test reads its year and plot from m1's values.
            db.movieDao().insertAll(listOf(
                MovieEntity("m1", 1, "Long Night", "http://img/ln.jpg", "a", "http://tv/movie/m1.mp4", 7.5f, "A night.", "Thriller", "2019-05-14"),
                MovieEntity("m2", 1, "Short Day", null, "d", "http://tv/movie/m2.mp4", 0f, null, null, null),
            ))
        }
    }

    /** Runs the main looper until [read] gives a value that [done] accepts, for at most 10 s. */
    fun <T> waitFor(read: () -> T, done: (T) -> Boolean): T {
        // The deadline is checked only after done rejects a value, so a read that succeeds on the
        // last round still returns. On timeout, check throws IllegalStateException with the last
        // value in its message.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Runs whatever is queued on the main looper, so results posted there become visible
            // to read.
            ShadowLooper.idleMainLooper()
            val value = read()
            if (done(value)) return value
            check(System.currentTimeMillis() < end) { "still $value" }
            // Gives work on the IO dispatcher time to progress between polls.
            Thread.sleep(20)
        }
    }

    /** Stops the view models' work and the app scope and closes the database, so no work outlives the test. */
    fun close(vararg models: ViewModel) {
        // The view model scopes go first and the shared scope second, so nothing still running can
        // use the database after it is closed.
        models.forEach { it.viewModelScope.cancel() }
        scope.cancel()
        db.close()
    }
}
