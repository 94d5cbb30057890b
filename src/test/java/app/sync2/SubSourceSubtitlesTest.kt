package app.sync2

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.network2.SubSourceApi
import com.squareup.moshi.Moshi
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import network.BackendConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** An episode's subtitles are found on the SubSource stand-in by IMDb id and season, downloaded and unpacked. */
@RunWith(RobolectricTestRunner::class)
class SubSourceSubtitlesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun seasonPackGivesTheEpisode() {
        val data = Files.createTempDirectory("subsource").toFile()
        // A season pack holding S01E01 and S01E02; when episode 2 is asked for, only the E02 file
        // may come back from it.
        for (e in 1..2) data.resolve("tt0202_S1/english/pack/Show.S01E0$e.srt").apply { parentFile!!.mkdirs() }.writeText("episode $e")
        data.resolve("tt0202_S1/english/single.srt").writeText("single")
        // Season 2 material that a season 1 request must not return.
        data.resolve("tt0202_S2/english/other.srt").apply { parentFile!!.mkdirs() }.writeText("season 2")
        StandIn("stubs/subsource/SubSource.java", data.path).use { subsource ->
            System.setProperty("subsource.url", subsource.url)
            val api = Retrofit.Builder().baseUrl(BackendConfig.serviceUrl("subsource", "https://api.subsource.net/"))
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build())).build().create(SubSourceApi::class.java)
            val prefs = AppPreferences(context).apply { setSubsourceApiKey("key") }
            val fetcher = SubSourceSubtitleFetcher("tt0202", arrayListOf("en", "fr"), TrackRepository(context, api, prefs), true, 1, 2)

            // fetch is called with the fetcher as receiver inside coroutineScope.
            val subtitles = runBlocking { coroutineScope { with(fetcher) { fetch() } } }

            assertEquals(listOf("English 1 \u00b7 SubSource", "English 2 \u00b7 SubSource"), subtitles.map { it.label })
            // The subtitles were saved to local paths. For episode 2 the pack gives "episode 2",
            // and the loose file "single" follows it; no French result exists, so none appears.
            assertEquals(listOf("episode 2", "single"), subtitles.map { File(Uri.parse(it.uri).path!!).readText() })
            // Another episode of the same pack is not served the first episode's cached file.
            val first = SubSourceSubtitleFetcher("tt0202", arrayListOf("en"), TrackRepository(context, api, prefs), true, 1, 1)
            assertEquals("episode 1", File(Uri.parse(runBlocking { coroutineScope { with(first) { fetch() } } }.first().uri).path!!).readText())
            System.clearProperty("subsource.url")
        }
        data.deleteRecursively()
    }
}
