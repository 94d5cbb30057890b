/*
 * Builds SeriesViewModel by hand over an in-memory Room database. A playlist from the panel served
 * by IptvStandIn is saved and synced into that database before the view model starts. Every
 * Retrofit API shares one base URL: UNREACHABLE, or a local TMDB server's URL when a test gives
 * one. As a result, only the panel and, when given, TMDB answer. The await helper pumps the main
 * looper until the view model's state meets a condition. The tests cover a show opened by its
 * playlist id, a show opened by its TMDB id whose episodes are merged with the panel's streams,
 * and a trailer resolved through a video server.
 */
package app.series

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelStore
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.sync2.StandIn
import app.catalog.XtreamPlaylist
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.EnvironmentReport
import app.data.query.EpgChannelDao
import app.network2.DeviceApi
import app.network2.Enigma2Client
import app.network2.IptvStandIn
import app.network2.MdbListApi
import app.network2.OmdbApi
import app.network2.StalkerApi
import app.network2.TmdbApi
import app.network2.TvmazeApi
import app.network2.XtreamApi
import recording.RecordingAlarmScheduler
import app.recording.RecordingManager
import app.recording.RecordingScheduler
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import app.sync2.AddonClient
import app.sync2.DevicePairingRepository
import app.sync2.LibraryRepository
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.PlaylistFailover
import app.sync2.PlaylistSaveAction
import app.sync2.PlaylistSyncManager
import app.sync2.ProfileRepository
import app.sync2.ProviderAlertManager
import app.sync2.RecordClient
import app.sync2.SessionRegistry
import app.sync2.TmdbRepository
import app.sync2.TvmazeShowResolver
import app.sync2.WatchProgressSyncRepository
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.remote.LenientIntAdapter
import com.brivetor.app.data.remote.LenientStringAdapter
import com.brivetor.app.data.remote.dto.XtreamEpisodeInfoDto
import com.brivetor.app.data.remote.dto.XtreamSeriesInfoDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import network.DtoAdapterFactory
import okhttp3.OkHttpClient
import org.junit.After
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

/** The series page of a playlist's show, with its view model built as app/di/SwitchingProvider2 builds id 17 */
@RunWith(RobolectricTestRunner::class)
class SeriesViewModelTest {
    /**
     * The default base URL for every Retrofit API. A test that passes no TMDB URL gets this one
     * and no TMDB key.
     */
    private companion object { const val UNREACHABLE = "http://127.0.0.1:9/" }

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit builds a new instance for each test, so each test gets its own panel, database and
     * scope.
     */
    private val stub = IptvStandIn()
    private val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings. The empty handler
     * swallows uncaught exceptions from launched work, so they don't fail the test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    /** Holds the view models so that their scopes end with the test. */
    private val viewModels = ViewModelStore()

    /**
     * View models are cleared first, ending their scopes, before the shared scope is cancelled and
     * the database and panel are closed.
     */
    @After fun close() { viewModels.clear(); scope.cancel(); db.close(); stub.close() }

    /** The view model as the DI builds it, on a database that the panel's playlist was synced into. */
    private fun viewModel(args: Map<String, Any>, tmdbUrl: String = UNREACHABLE): SeriesViewModel {
        // One client is shared by Retrofit and by the collaborators that take an OkHttpClient
        // directly.
        val client = OkHttpClient()
        // Moshi consults adapters in the order they were added, so the lenient adapters win over
        // KotlinJsonAdapterFactory. DtoAdapterFactory is limited to the two Xtream DTO classes.
        val moshi = Moshi.Builder().add(LenientIntAdapter).add(LenientStringAdapter)
            .add(DtoAdapterFactory(setOf(XtreamEpisodeInfoDto::class.java, XtreamSeriesInfoDto::class.java)))
            .add(KotlinJsonAdapterFactory()).build()
        // The panel and, when given, the TMDB stand-in answer; TVmaze and MDBList are unreachable here.
        val retrofit = Retrofit.Builder().baseUrl(tmdbUrl).client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi)).build()
        val prefs = AppPreferences(context)
        // The key is set only when a TMDB URL is given, so the playlist-id test runs without one.
        if (tmdbUrl != UNREACHABLE) prefs.setTmdbApiKey("key")
        // Profiles, sync, library and addon work all run on the test scope, which is cancelled in
        // close().
        val profiles = ProfileRepository(db.profileDao(), prefs, scope)
        val api = retrofit.create(DeviceApi::class.java)
        // A dynamic proxy whose every method returns null, so any EpgChannelDao call yields null.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        val playlists = PlaylistSyncManager(
            profiles, db, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), db.playlistDao(),
            db.channelDao(), epgChannelDao, db.categoryDao(), db.movieDao(), db.groupPrefsDao(), prefs, HostRotation(),
            ProviderAlertManager(prefs), StalkerApi(client), scope, api, DeviceIdentity(context), moshi,
        )
        val pairing = DevicePairingRepository(api, DeviceIdentity(context), AppIdentity(context), EnvironmentReport(context), prefs, playlists)
        val tmdb = TmdbRepository(retrofit.create(TmdbApi::class.java), prefs)
        val storage = RecordingStorage(context, prefs, SmbRecordingStorage(prefs))
        // runBlocking makes saving and syncing finish before the view model is built. A profile is
        // added first. The playlist is saved with id 0 and receives its real id, and
        // PlaylistFailover then runs with that id in this coroutine's scope.
        val playlistId = runBlocking(Dispatchers.IO) {
            profiles.addProfile("Main", "", false)
            val id = PlaylistSaveAction(playlists, XtreamPlaylist(0, "Panel", stub.baseUrl, "user", "pass"), null).run()
            PlaylistFailover(playlists, XtreamPlaylist(id, "Panel", stub.baseUrl, "user", "pass")).invoke(this)
            id
        }

        // The arguments are the test's args plus the saved playlist's id. With Map plus, the
        // right-hand pair wins if args already holds playlistId.
        val viewModel = SeriesViewModel(
            playlists, tmdb, OmdbRatingsRepository(retrofit.create(OmdbApi::class.java), prefs),
            TvmazeShowResolver(retrofit.create(TvmazeApi::class.java), prefs),
            MdbListRepository(retrofit.create(MdbListApi::class.java), prefs, tmdb), RecordClient(client, moshi, tmdb),
            LibraryRepository(db.libraryDao(), api, pairing, profiles, scope),
            WatchProgressSyncRepository(db.watchProgressDao(), api, pairing, profiles, scope), AddonClient(db.addonDao(), client, scope),
            RecordingScheduler(context, db.recordingDao(), storage, SessionRegistry(), RecordingAlarmScheduler(context, db.recordingDao()),
                prefs, profiles, tmdb, RecordingManager(db.recordingDao(), storage)),
            context, SavedStateHandle(args + ("playlistId" to playlistId)),
        )
        // The view model is keyed by the args' text. put clears any earlier view model stored
        // under the same key.
        viewModels.put(args.toString(), viewModel)
        return viewModel
    }

    /** Runs the main looper until [done] holds for the view model's state. */
    private fun SeriesViewModel.await(done: (SeriesDetailUiState) -> Boolean): SeriesDetailUiState {
        // On timeout, check fails with the last state in its message instead of returning.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done(uiState.value)) {
            check(System.currentTimeMillis() < deadline) { "still waiting: ${uiState.value}" }
            // idle() runs the main looper's due tasks without moving its clock. The sleep then
            // gives IO work 50 ms to progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return uiState.value
    }

    @Test
    fun aPlaylistShowListsItsSeasonsAndEpisodesFetchedFromThePanel() {
        // The series list, search and favourites open a show without a TMDB id by its playlist id (the panel's 4).
        val viewModel = viewModel(mapOf("seriesId" to "4"))
        // Seasons can appear before their episodes, so the test also waits for episodesLoading to
        // end.
        val state = viewModel.await { it.seasons.isNotEmpty() && !it.episodesLoading }
        assertEquals("Blue Show", state.series?.name)
        assertEquals(listOf(1), state.seasons.map { it.seasonNumber })
        assertEquals(1, state.selectedSeasonNumber)
        // Each title carries the episode number before the name.
        assertEquals(listOf("1 Pilot", "2 Second"), state.episodesForSelectedSeason.map { it.title })
        // Both episodes stream from the panel's series path with the playlist's credentials.
        assertTrue(state.episodesForSelectedSeason.all { it.streamUrl.startsWith("${stub.baseUrl}/series/user/pass/") })
        assertEquals(null, state.errorMessage)
    }

    @Test
    fun aShowOpenedByItsTmdbIdListsTmdbEpisodesWithThePlaylistStreams() {
        // Files are laid out by request path for show 77: details, external ids, credits and
        // season 1.
        val data = Files.createTempDirectory("tmdb").toFile()
        fun write(path: String, text: String) = data.resolve(path).apply { parentFile.mkdirs() }.writeText(text)
        write("tv/77.json", """{"id":77,"name":"Blue Show","overview":"Two friends.","genres":[{"id":1,"name":"Drama"}],
            "vote_average":7.5,"first_air_date":"2020-01-05","poster_path":"/p.jpg"}""")
        write("tv/77/external_ids.json", """{"imdb_id":"tt0077"}""")
        write("tv/77/credits.json", """{"cast":[{"id":5,"name":"Ann Lee","order":0}]}""")
        // Four episodes. The fourth airs in 2999, so only three are expected in the list.
        write("tv/77/season/1.json", """{"episodes":[{"season_number":1,"episode_number":1,"name":"Pilot","air_date":"2020-01-05"},
            {"season_number":1,"episode_number":2,"name":"Second Act","air_date":"2020-01-12"},
            {"season_number":1,"episode_number":3,"name":"Third","air_date":"2020-01-19","runtime":50},
            {"season_number":1,"episode_number":4,"name":"Later","air_date":"2999-01-01"}]}""")
        StandIn("stubs/tmdb/Tmdb.java", data.path).use { tmdb ->
            val viewModel = viewModel(mapOf("seriesId" to "", "tmdbId" to 77), tmdb.url)
            // The wait requires exactly three titles, which excludes the unaired episode. It also
            // requires a non-blank first stream, so the panel merge has happened.
            val state = viewModel.await { state ->
                state.castMembers.isNotEmpty() && state.episodesForSelectedSeason.map { it.title } == listOf("Pilot", "Second Act", "Third") &&
                    state.episodesForSelectedSeason[0].streamUrl.isNotBlank() && !state.episodesLoading
            }
            assertEquals(listOf("Blue Show", "Two friends.", "Drama", "2020"), listOf(state.title, state.plot, state.genre, state.year))
            assertEquals(listOf("Ann Lee"), state.castMembers.map { it.name })
            // The panel's two episodes take TMDB's titles and keep their streams; an aired episode that the panel
            // lacks is listed without a stream, and one not yet aired is left out.
            val (first, second, third) = state.episodesForSelectedSeason
            assertTrue(first.streamUrl.startsWith(stub.baseUrl) && second.streamUrl.startsWith(stub.baseUrl))
            // The third episode's id joins show, season and episode ("tmdb:77:1:3"). It has no
            // stream, and durationSecs 3000 is its 50-minute runtime × 60.
            assertEquals(listOf("tmdb:77:1:3", "", 3000), listOf(third.id, third.streamUrl, third.durationSecs))
        }
        data.deleteRecursively()
    }

    @Test
    fun theShowsTrailerResolvesToTheVideoSitesAddressOnEveryPress() {
        val data = Files.createTempDirectory("tmdb").toFile()
        fun write(path: String, text: String) = data.resolve(path).apply { parentFile.mkdirs() }.writeText(text)
        write("tv/77.json", """{"id":77,"name":"Blue Show"}""")
        write("tv/77/videos.json", """{"results":[{"key":"blueShowTrailer","site":"YouTube","type":"Trailer"}]}""")
        // The video server is rooted at data/videos, so this file sits under the key
        // blueShowTrailer.
        write("videos/blueShowTrailer/360p.mp4", "mp4")
        // Both servers are closed in reverse order when the nested use blocks exit.
        StandIn("stubs/tmdb/Tmdb.java", data.path).use { tmdb -> StandIn("stubs/videosite/VideoSite.java", "$data/videos").use { site ->
            System.setProperty("youtube.url", site.url)
            val viewModel = viewModel(mapOf("seriesId" to "", "tmdbId" to 77), tmdb.url)
            // The key is read from state once TMDB's videos have loaded.
            val key = viewModel.await { it.trailerYoutubeKey != null }.trailerYoutubeKey!!
            // "▶ Trailer" pressed, then pressed again within the minute in which the site is not asked for the same video.
            val address = "${site.url}media/blueShowTrailer/360p.mp4?ratebypass=yes"
            // The key is resolved twice in a row, and both presses must yield the same address.
            assertEquals(listOf(address, address), List(2) { runBlocking { viewModel.resolveTrailer(key) } })
            System.clearProperty("youtube.url")
        } }
        // The temp data, including the video file, is removed after both servers are closed.
        data.deleteRecursively()
    }
}
