/*
 * Serves an HLS master playlist, one media playlist and its segments from an HttpServer on a free
 * loopback port. The stream is then recorded twice into RecordingStorage through HlsDownloader.
 * The checks cover the choice of variant, an init segment written once before the media segments,
 * a segment that answers 404 being skipped, the reported progress, and the numbered name given
 * when news.ts is taken.
 */
package app.recording

import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import com.sun.net.httpserver.HttpServer
import java.io.BufferedOutputStream
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HlsDownloaderTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The master lists low at BANDWIDTH 100 and high at 900, and only high.m3u8 is served, so
        // the recording has content only if the higher variant is picked. That playlist names
        // init.mp4 through EXT-X-MAP and three segments, of which missing.ts is not served.
        val files = mapOf(
            "/live/master.m3u8" to "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=100\nlow.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=900\nhigh.m3u8\n",
            "/live/high.m3u8" to "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MAP:URI=\"init.mp4\"\n#EXTINF:2,\nseg1.ts\n#EXTINF:2,\nmissing.ts\n#EXTINF:2,\nseg2.ts\n#EXT-X-ENDLIST\n",
            "/live/init.mp4" to "INIT-", "/live/seg1.ts" to "ONE-", "/live/seg2.ts" to "TWO",
        )
        createContext("/") { ex ->
            val body = files[ex.requestURI.path]?.toByteArray()
            // An unknown path answers 404 with length -1, which for HttpServer means a response
            // with no body.
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}/live"

    @After fun stop() = server.stop(0)

    @Test
    fun playlistIsRecordedFromTheBestVariantIntoAFileOfTheRecordingFolder() = runBlocking {
        val prefs = AppPreferences(ApplicationProvider.getApplicationContext())
        val storage = RecordingStorage(prefs.context, prefs, SmbRecordingStorage(prefs))
        var progress = 0L
        val names = (1..2).map {
            // Both rounds ask for news.ts; the second finds the name taken.
            val recording = storage.createRecording("news.ts")!!
            BufferedOutputStream(recording.stream).use { out ->
                HlsDownloader(OkHttpClient()).downloadPlaylist("$base/master.m3u8", emptyMap(), out, { 0L }, { progress = it }, { false })
            }
            recording.name
        }
        // a taken name gets a numbered one in the same folder
        assertEquals(listOf("news.ts", "news (2).ts"), names)
        // The selected destination's id is used as the local folder path.
        val folder = File(storage.getSelectedDestination()!!.id)
        // init segment once, then every segment in order; the missing one is skipped
        assertEquals("INIT-ONE-TWO", File(folder, "news (2).ts").readText())
        // 12 is the byte count of the file: INIT- (5) + ONE- (4) + TWO (3).
        assertEquals(12L, progress)
    }
}
