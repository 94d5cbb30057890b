package app.sync2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.network2.SubtitleListApi
import com.squareup.moshi.Moshi
import java.net.URL
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import network.BackendConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** An episode's subtitles are listed from the subtitle add-on stand-in with the saved key, six a language. */
@RunWith(RobolectricTestRunner::class)
class SubtitleListTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun episodeSubtitlesAreListedAndLabelled() {
        val data = Files.createTempDirectory("subs").toFile()
        // Seven English files are written, but only six are listed, labelled "English 1" to
        // "English 6".
        for (n in 1..7) data.resolve("tt0101_1_2/eng/part$n.srt").apply { parentFile!!.mkdirs() }.writeText("1\n00:00:01,000 --> 00:00:02,000\nline $n\n")
        // A language code with no known name comes out labelled in capitals, as "XX 1".
        data.resolve("tt0101_1_2/xx/only.srt").apply { parentFile!!.mkdirs() }.writeText("x")
        StandIn("stubs/subtitles/Subtitles.java", data.path).use { addon ->
            System.setProperty("subdl.url", addon.url)
            val api = Retrofit.Builder().baseUrl(BackendConfig.serviceUrl("subdl", "https://subdl.strem.top/"))
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build())).build().create(SubtitleListApi::class.java)
            val prefs = AppPreferences(context)
            val repository = SubtitleRepository(api, prefs)

            // Without a SubDL key nothing is asked.
            assertEquals(emptyList<RemoteSubtitle>(), runBlocking { repository.fetchSubtitles("tt0101", true, 1, 2) })
            prefs.setSubdlApiKey("key")
            val subtitles = runBlocking { repository.fetchSubtitles("tt0101", true, 1, 2) }

            assertEquals((1..6).map { "English $it \u00b7 SubDL" } + "XX 1 \u00b7 SubDL", subtitles.map { it.label })
            assertEquals("line 3", URL(subtitles[2].url).readText().lines()[2])
            // A request that is not for an episode, with no season or episode, yields nothing.
            assertEquals(emptyList<RemoteSubtitle>(), runBlocking { repository.fetchSubtitles("tt0101", false, null, null) })
            System.clearProperty("subdl.url")
        }
        data.deleteRecursively()
    }
}
