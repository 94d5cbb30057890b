package app.sync2

import com.squareup.moshi.Moshi
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import app.details.DetailsFixture
import app.details.MovieDetailScreen
import app.details.MovieDetailsViewModel
import app.network2.CinemetaApi
import app.network2.MdbListApi
import app.network2.OmdbApi
import app.network2.TmdbApi
import app.recording.RecordingManager
import app.recording.RecordingScheduler
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.After
import org.junit.Rule
import recording.RecordingAlarmScheduler
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A trailer's stream is picked from the formats the video site's player offers (stubs/videosite). */
@RunWith(RobolectricTestRunner::class)
class TrailerTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * The folder is made per test instance, so each test has its own folder, and close removes it.
     */
    private val media = Files.createTempDirectory("videos").toFile()

    /**
     * Writes a file of [bytes] zero bytes under the media folder, creating its folder first.
     */
    private fun file(path: String, bytes: Int = 16) = File(media, path).apply { parentFile.mkdirs() }.writeBytes(ByteArray(bytes))

    @After
    fun close() {
        System.clearProperty("youtube.url")
        media.deleteRecursively()
    }

    @Test
    fun picksOneFileElseTheBestPairUpTo720pElseHls() = runBlocking {
        // A single 360p file is preferred over the separate 1080p video and 128k audio, so
        // audioUrl is null.
        file("merged1/360p.mp4"); file("merged1/1080p-video.mp4"); file("merged1/128k-audio.m4a")
        // The 480p video is the larger file, yet 720p is chosen: the pair is picked by quality up
        // to 720p, and 1080p is over that cap.
        file("split1/480p-video.mp4", 64); file("split1/720p-video.mp4"); file("split1/1080p-video.mp4")
        // Of the two audio tracks, 128k wins over 48k.
        file("split1/48k-audio.m4a"); file("split1/128k-audio.m4a")
        // Only an HLS playlist exists here, so the stream is marked as HLS.
        file("hls1/master.m3u8")
        StandIn("stubs/videosite/VideoSite.java", media.path).use { site ->
            System.setProperty("youtube.url", site.url)
            // Built with the arguments of the DI code (app/di/SwitchingProvider, provider 59).
            val client = RecordClient(OkHttpClient(), Moshi.Builder().build(), app.details.DetailsFixture().tmdb)
            val merged = client.fetchStream("merged1")!!
            assertEquals("${site.url}media/merged1/360p.mp4?ratebypass=yes" to null, merged.videoUrl to merged.audioUrl)
            val split = client.fetchStream("split1")!!
            assertEquals(listOf("720p-video.mp4", "128k-audio.m4a"), listOf(split.videoUrl, split.audioUrl!!).map { it.substringAfterLast('/').substringBefore('?') })
            assertEquals(true, client.fetchStream("hls1")!!.isHls)
            // There is no folder for gone1, so nothing is found.
            assertNull(client.fetchStream("gone1"))
            // The same video is not asked for again within a minute.
            assertNull(client.fetchStream("merged1"))
        }
    }

    @Test
    fun aMoviesTrailerIsFoundByItsImdbIdAndPlaysFromItsDetails() {
        val tmdbData = Files.createTempDirectory("tmdb").toFile()
        File(tmdbData, "movie/603/videos.json").apply { parentFile.mkdirs() }
            .writeText("""{"results":[{"key":"trail1","site":"YouTube","type":"Trailer"}]}""")
        // TMDB movie 603 carries the IMDb id tt0101, by which the view model is opened.
        File(tmdbData, "movie/603.json").writeText("""{"id":603,"title":"Long Night","imdb_id":"tt0101"}""")
        file("trail1/360p.mp4")
        // Cinemeta's meta of the title, from the add-on stand-in's catalog.
        File(tmdbData, "addon/catalog/movie/top.jsonl").apply { parentFile.mkdirs() }.writeText("""{"id":"tt0101","type":"movie","name":"Long Night"}""")
        StandIn("stubs/tmdb/Tmdb.java", tmdbData.path).use { tmdbSite ->
            StandIn("stubs/videosite/VideoSite.java", media.path).use { site -> StandIn("stubs/addon/Addon.java", "$tmdbData/addon").use { cinemeta ->
                System.setProperty("youtube.url", site.url)
                val f = DetailsFixture()
                f.prefs.setTmdbApiKey("key")
                fun <T> api(url: String, type: Class<T>) = Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build())).build().create(type)
                val tmdb = TmdbRepository(api(tmdbSite.url, TmdbApi::class.java), f.prefs)
                val dao = f.db.recordingDao()
                val storage = RecordingStorage(f.context, f.prefs, SmbRecordingStorage(f.prefs))
                // Opened by its IMDb id (a Cinemeta or continue-watching title), as app/di/SwitchingProvider2 builds it.
                val vm = MovieDetailsViewModel(
                    f.playlists, tmdb, OmdbRatingsRepository(f.retrofit.create(OmdbApi::class.java), f.prefs),
                    CatalogRepository(api(cinemeta.url, CinemetaApi::class.java), f.profiles), RatingsRepository(f.api),
                    MdbListRepository(f.retrofit.create(MdbListApi::class.java), f.prefs, tmdb), RecordClient(f.client, Moshi.Builder().build(), tmdb),
                    f.library, f.prefs, RecordingScheduler(f.context, dao, storage, SessionRegistry(), RecordingAlarmScheduler(f.context, dao), f.prefs,
                        f.profiles, tmdb, RecordingManager(dao, storage)),
                    AddonClient(f.db.addonDao(), f.client, f.scope), f.context, SavedStateHandle(mapOf("playlistId" to 1L, "imdbId" to "tt0101")),
                )
                compose.setContent { MovieDetailScreen(vm, {}, { _, _ -> }) }
                val url = f.waitFor({ vm.uiState.value.trailerUrl }) { it != null }
                assertEquals("${site.url}media/trail1/360p.mp4?ratebypass=yes", url)
                // Clicking Trailer must open the player, whose help text includes "OK pauses".
                compose.onNodeWithText("Trailer").performClick()
                compose.onNodeWithText("OK pauses", substring = true).assertExists()
                f.close(vm)
            } }
        }
        tmdbData.deleteRecursively()
    }
}
