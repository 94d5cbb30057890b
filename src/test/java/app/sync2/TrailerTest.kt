package app.sync2

import com.squareup.moshi.Moshi
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A trailer's stream is picked from the formats the video site's player offers (stubs/videosite). */
@RunWith(RobolectricTestRunner::class)
class TrailerTest {
    private val media = Files.createTempDirectory("videos").toFile()

    private fun file(path: String, bytes: Int = 16) = File(media, path).apply { parentFile.mkdirs() }.writeBytes(ByteArray(bytes))

    @After
    fun close() {
        System.clearProperty("youtube.url")
        media.deleteRecursively()
    }

    @Test
    fun picksOneFileElseTheBestPairUpTo720pElseHls() = runBlocking {
        file("merged1/360p.mp4"); file("merged1/1080p-video.mp4"); file("merged1/128k-audio.m4a")
        file("split1/480p-video.mp4", 64); file("split1/720p-video.mp4"); file("split1/1080p-video.mp4")
        file("split1/48k-audio.m4a"); file("split1/128k-audio.m4a")
        file("hls1/master.m3u8")
        StandIn("stubs/videosite/VideoSite.java", media.path).use { site ->
            System.setProperty("youtube.url", site.url)
            // Built with the arguments of the DI code (app/di/SwitchingProvider, provider 59).
            val client = RecordClient(OkHttpClient(), Moshi.Builder().build())
            val merged = client.fetchStream("merged1")!!
            assertEquals("${site.url}media/merged1/360p.mp4?ratebypass=yes" to null, merged.videoUrl to merged.audioUrl)
            val split = client.fetchStream("split1")!!
            assertEquals(listOf("720p-video.mp4", "128k-audio.m4a"), listOf(split.videoUrl, split.audioUrl!!).map { it.substringAfterLast('/').substringBefore('?') })
            assertEquals(true, client.fetchStream("hls1")!!.isHls)
            assertNull(client.fetchStream("gone1"))
            // The same video is not asked for again within a minute.
            assertNull(client.fetchStream("merged1"))
        }
    }
}
