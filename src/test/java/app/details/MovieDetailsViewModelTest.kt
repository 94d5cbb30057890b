/*
 * Builds MovieDetailsViewModel on a fresh DetailsFixture for each test and checks its UI state,
 * its library flags and its screen. The first test reads the loaded state directly. The second
 * clicks through MovieDetailScreen. The third serves TMDB answers from JSON files in a temp
 * directory to check title matching. Each test ends with DetailsFixture.close, which is handed the
 * view model so that its scope is cancelled too.
 */
package app.details

import androidx.lifecycle.SavedStateHandle
import app.catalog.TitleRatings
import app.network2.CinemetaApi
import app.network2.MdbListApi
import app.network2.OmdbApi
import app.network2.TmdbApi
import app.recording.RecordingManager
import app.recording.RecordingScheduler
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import app.sync2.AddonClient
import app.sync2.CatalogRepository
import app.sync2.ItemType
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.RatingsRepository
import app.sync2.RecordClient
import app.sync2.SessionRegistry
import app.sync2.StandIn
import app.sync2.TmdbRepository
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import recording.RecordingAlarmScheduler
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** A playlist movie opened by its stream address shows its details, its source and its library flags. */
@RunWith(RobolectricTestRunner::class)
class MovieDetailsViewModelTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * tmdb defaults to the fixture's repository. The third test passes its own repository, backed
     * by the served TMDB files.
     */
    private fun viewModel(f: DetailsFixture, movieId: String, tmdb: TmdbRepository = f.tmdb): MovieDetailsViewModel {
        val dao = f.db.recordingDao()
        val storage = RecordingStorage(f.context, f.prefs, SmbRecordingStorage(f.prefs))
        // The scheduler, the alarm scheduler and RecordingManager all use the same recordingDao
        // and storage instances. The fixture's tmdb goes here even when the view model is given
        // another one.
        val recordings = RecordingScheduler(
            f.context, dao, storage, SessionRegistry(), RecordingAlarmScheduler(f.context, dao), f.prefs, f.profiles, f.tmdb, RecordingManager(dao, storage),
        )
        // Built with the arguments of app/di/SwitchingProvider2, view model 9; the route passes the address URL-encoded.
        return MovieDetailsViewModel(
            f.playlists, tmdb, OmdbRatingsRepository(f.retrofit.create(OmdbApi::class.java), f.prefs),
            CatalogRepository(f.retrofit.create(CinemetaApi::class.java), f.profiles), RatingsRepository(f.api),
            MdbListRepository(f.retrofit.create(MdbListApi::class.java), f.prefs, f.tmdb), RecordClient(f.client, Moshi.Builder().build(), f.tmdb),
            f.library, f.prefs, recordings, AddonClient(f.db.addonDao(), f.client, f.scope), f.context,
            SavedStateHandle(mapOf("playlistId" to 1L, "movieId" to java.net.URLEncoder.encode(movieId, "UTF-8"))),
        )
    }

    @Test
    fun aPlaylistMovieShowsItsDetailsAndSource() {
        // A fresh fixture for each test, so favourites and database rows never carry over between
        // tests.
        val f = DetailsFixture()
        val url = "http://tv/movie/m1.mp4"
        // The favourite is keyed by the stream address, the same string later passed as movieId,
        // which is how libraryState finds it.
        runBlocking { f.library.addFavorite(1, ItemType.MOVIE, url, "Long Night", null) }
        val vm = viewModel(f, url)
        // The wait also requires ratings to be non-null, so the ratings assertion below cannot run
        // before they are set.
        val state = f.waitFor({ vm.uiState.value }) { !it.isLoading && it.ratings != null }
        assertEquals("Long Night", state.title)
        assertEquals("2019", state.year)
        assertEquals("A night.", state.plot)
        // The single source is m1's address in playlist 1, listed under the movie's own name.
        assertEquals(listOf(MovieSource(url, 1, "Long Night", null)), state.sources)
        // Without TMDB the playlist's own rating stands for the IMDb score.
        assertEquals(TitleRatings(7.5f, null, null, null), state.ratings)
        // The view model was given the URL-encoded address, so getStreamUrl returning the plain
        // one shows it decodes the argument.
        assertEquals(url, vm.getStreamUrl())
        // The screen's subscription starts the library flags.
        val flags = CoroutineScope(Dispatchers.Main).launch { vm.libraryState.collect {} }
        // This turns true from the favourite added before the view model existed.
        assertEquals(true, f.waitFor({ vm.libraryState.value }) { it.isFavorite }.isFavorite)
        // Cancelled before close, so the collector stops before the database shuts.
        flags.cancel()
        f.close(vm)
    }

    @Test
    fun aSourcePlaysAndTheMovieGoesToTheFavourites() {
        val f = DetailsFixture()
        // m2 has no favourite, so the screen first offers "Add to favourites".
        val vm = viewModel(f, "http://tv/movie/m2.mp4")
        val played = mutableListOf<Pair<String, Long>>()
        // onPlay's two arguments are recorded as a pair. The other two callbacks do nothing.
        compose.setContent { MovieDetailScreen(vm, {}, { _, _ -> }, onPlay = { id, playlist -> played += id to playlist }) }
        // The Play button is clicked only once a source has loaded.
        f.waitFor({ vm.uiState.value }) { !it.isLoading && it.sources.isNotEmpty() }
        compose.onNodeWithText("Play").performClick()
        // toList hands waitFor a copy each round. The list is polled until onPlay has fired at
        // least once.
        f.waitFor({ played.toList() }) { it.isNotEmpty() }
        // The movie is played by its row id m2, not by its address, together with playlist 1.
        assertEquals(listOf("m2" to 1L), played)
        compose.onNodeWithText("Add to favourites").performClick()
        // The flag is read from libraryState, which the screen itself collects. The label then
        // switches to "Remove from favourites".
        f.waitFor({ vm.libraryState.value }) { it.isFavorite }
        compose.onNodeWithText("Remove from favourites").assertExists()
        f.close(vm)
    }

    @Test
    fun aMovieIsFoundInThePlaylistUnderAnAlternativeTmdbTitle() {
        val f = DetailsFixture()
        // Files here are laid out as the TMDB paths movie/550 and movie/550/alternative_titles and
        // are served from this directory.
        val data = Files.createTempDirectory("tmdb").toFile()
        data.resolve("movie/550").mkdirs()
        data.resolve("movie/550.json").writeText("""{"id":550,"title":"La Nuit longue","imdb_id":"tt0000550"}""")
        // The only alternative title is a US one, "Long Night", which is m1's name in the
        // playlist.
        data.resolve("movie/550/alternative_titles.json").writeText("""{"id":550,"titles":[{"iso_3166_1":"US","title":"Long Night","type":""}]}""")
        // use closes stand when the block exits, including on a failed assertion.
        StandIn("stubs/tmdb/Tmdb.java", data.path).use { stand ->
            f.prefs.setTmdbApiKey("key")
            val api = Retrofit.Builder().baseUrl(stand.url)
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build())).build().create(TmdbApi::class.java)
            // Only the view model gets this repository. The recording scheduler inside still uses
            // the fixture's one.
            val vm = viewModel(f, "http://tv/movie/m2.mp4", TmdbRepository(api, f.prefs))
            f.waitFor({ vm.uiState.value }) { !it.isLoading }
            // The TMDB title matches no playlist name; its US title does.
            val found = runBlocking { vm.findMatchingStreams("La Nuit longue", "tt0000550") }
            // The playlist holds no entry under the title passed in, yet m1 is returned with its
            // address and name.
            assertEquals(listOf(MovieSource("http://tv/movie/m1.mp4", 1, "Long Night", null)), found)
            f.close(vm)
        }
        // Runs after the block, so the files are removed only once stand is closed.
        data.deleteRecursively()
    }
}
