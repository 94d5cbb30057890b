package app.details

import androidx.lifecycle.SavedStateHandle
import app.catalog.TitleRatings
import app.network2.CinemetaApi
import app.network2.MdbListApi
import app.network2.OmdbApi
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
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import recording.RecordingAlarmScheduler

/** A playlist movie opened by its stream address shows its details, its source and its library flags. */
@RunWith(RobolectricTestRunner::class)
class MovieDetailsViewModelTest {
    @Test
    fun aPlaylistMovieShowsItsDetailsAndSource() {
        val f = DetailsFixture()
        val dao = f.db.recordingDao()
        val storage = RecordingStorage(f.context, f.prefs, SmbRecordingStorage(f.prefs))
        val recordings = RecordingScheduler(
            f.context, dao, storage, SessionRegistry(), RecordingAlarmScheduler(f.context, dao), f.prefs, f.profiles, f.tmdb, RecordingManager(dao, storage),
        )
        val url = "http://tv/movie/m1.mp4"
        runBlocking { f.library.addFavorite(1, ItemType.MOVIE, url, "Long Night", null) }
        // Built with the arguments of app/di/SwitchingProvider2, view model 9; the route passes the address URL-encoded.
        val vm = MovieDetailsViewModel(
            f.playlists, f.tmdb, OmdbRatingsRepository(f.retrofit.create(OmdbApi::class.java), f.prefs),
            CatalogRepository(f.retrofit.create(CinemetaApi::class.java), f.profiles), RatingsRepository(f.api),
            MdbListRepository(f.retrofit.create(MdbListApi::class.java), f.prefs, f.tmdb), RecordClient(f.client, Moshi.Builder().build()),
            f.library, f.prefs, recordings, AddonClient(f.db.addonDao(), f.client, f.scope), f.context,
            SavedStateHandle(mapOf("playlistId" to 1L, "movieId" to java.net.URLEncoder.encode(url, "UTF-8"))),
        )
        val state = f.waitFor({ vm.uiState.value }) { !it.isLoading && it.ratings != null }
        assertEquals("Long Night", state.title)
        assertEquals("2019", state.year)
        assertEquals("A night.", state.plot)
        assertEquals(listOf(MovieSource(url, 1, "Long Night", null)), state.sources)
        // Without TMDB the playlist's own rating stands for the IMDb score.
        assertEquals(TitleRatings(7.5f, null, null, null), state.ratings)
        assertEquals(url, vm.getStreamUrl())
        // The screen's subscription starts the library flags.
        val flags = CoroutineScope(Dispatchers.Main).launch { vm.libraryState.collect {} }
        assertEquals(true, f.waitFor({ vm.libraryState.value }) { it.isFavorite }.isFavorite)
        flags.cancel()
        f.close(vm)
    }
}
