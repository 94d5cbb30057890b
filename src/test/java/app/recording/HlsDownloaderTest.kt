package app.recording

import com.sun.net.httpserver.HttpServer
import java.io.BufferedOutputStream
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class HlsDownloaderTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        val files = mapOf(
            "/live/master.m3u8" to "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=100\nlow.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=900\nhigh.m3u8\n",
            "/live/high.m3u8" to "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MAP:URI=\"init.mp4\"\n#EXTINF:2,\nseg1.ts\n#EXTINF:2,\nmissing.ts\n#EXTINF:2,\nseg2.ts\n#EXT-X-ENDLIST\n",
            "/live/init.mp4" to "INIT-", "/live/seg1.ts" to "ONE-", "/live/seg2.ts" to "TWO",
        )
        createContext("/") { ex ->
            val body = files[ex.requestURI.path]?.toByteArray()
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}/live"

    @After fun stop() = server.stop(0)

    @Test
    fun playlistIsRecordedFromTheBestVariantIntoAFile() = runBlocking {
        val file = File.createTempFile("rec", ".ts")
        var progress = 0L
        BufferedOutputStream(file.outputStream()).use { out ->
            HlsDownloader(OkHttpClient()).downloadPlaylist("$base/master.m3u8", emptyMap(), out, { 0L }, { progress = it }, { false })
        }
        // init segment once, then every segment in order; the missing one is skipped
        assertEquals("INIT-ONE-TWO", file.readText())
        assertEquals(12L, progress)
    }
}
