/*
 * Runs two checks. The first runs a real OkHttp call chain with the stream interceptors against a
 * local HttpServer that stands in for a provider. It shows that a web page served on a .ts path
 * fails with an IOException, that a JSON answer passes through, and that a redirect's final
 * address is recorded in the global StreamUrlCache. The second builds a Moshi with the lenient
 * adapters and reads two auth answers whose fields have the wrong JSON types.
 */
package network

import app.sync2.StreamUrlCache
import com.brivetor.app.data.remote.LenientIntAdapter
import com.brivetor.app.data.remote.LenientStringAdapter
import com.brivetor.app.data.remote.dto.XtreamAuthResponseDto
import com.brivetor.app.data.remote.dto.XtreamEpisodeInfoDto
import com.brivetor.app.data.remote.dto.XtreamSeriesInfoDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stream client's interceptors on a provider's answers, and the DI's Moshi on a panel's sloppy JSON. */
@RunWith(RobolectricTestRunner::class)
class StreamClientTest {
    @Test
    fun aPageInsteadOfMediaFailsAndARedirectToAPlaceholderIsRemembered() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Registers a fixed answer for one path, optionally with a Location header for a redirect.
        fun answer(path: String, status: Int, type: String, body: String, location: String? = null) = server.createContext(path) { exchange ->
            exchange.responseHeaders.set("Content-Type", type)
            location?.let { exchange.responseHeaders.set("Location", it) }
            val bytes = body.toByteArray()
            // A length of -1 tells HttpServer that no body follows, which is what an empty body
            // such as the redirect's needs.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        answer("/live/u/p/1.ts", 200, "text/html; charset=utf-8", "<!DOCTYPE html><html>Account suspended</html>")
        answer("/portal.php", 200, "application/json", """{"js":{"token":"t"}}""")
        answer("/live/u/p/2.ts", 302, "video/mp2t", "", "/media/nosignal.ts")
        answer("/media/nosignal.ts", 200, "video/mp2t", "\u0047media")
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        // The interceptors run in the order they are added.
        val stream = OkHttpClient.Builder()
            .addInterceptor(HeadersInterceptor(2)).addInterceptor(HeadersInterceptor(3)).addInterceptor(StreamInterceptor())
            .build()
        // Throws an IOException when an interceptor rejects the answer.
        fun get(path: String) = stream.newCall(Request.Builder().url(base + path).build()).execute().use { it.body!!.string() }
        try {
            try {
                get("/live/u/p/1.ts")
                fail("a web page is not media")
            } catch (page: IOException) {
                assertEquals("Provider returned a web or data page instead of playable media", page.message)
            }
            assertEquals("""{"js":{"token":"t"}}""", get("/portal.php"))
            // StreamUrlCache is process-wide, so it is cleared first: what the next assertion sees
            // then comes from this call alone.
            StreamUrlCache.lastUrl = null
            // OkHttp follows the 302 by itself, so the body returned is the placeholder's.
            assertEquals("\u0047media", get("/live/u/p/2.ts"))
            // The final address is looked up under the address that was requested.
            assertEquals("$base/media/nosignal.ts", StreamUrlCache.getCachedUrl("$base/live/u/p/2.ts"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aPanelsNumbersAsStringsAndEmptyObjectsReadIntoTheDto() {
        // Moshi tries adapters in the order they are added, so the lenient ones come first and
        // KotlinJsonAdapterFactory is the fallback.
        val moshi = Moshi.Builder()
            .add(LenientIntAdapter).add(LenientStringAdapter).add(LenientAdapterFactory)
            .add(DtoAdapterFactory(setOf(XtreamEpisodeInfoDto::class.java, XtreamSeriesInfoDto::class.java)))
            .add(KotlinJsonAdapterFactory())
            .build()
        // The string "1" is read as the Int 1, the number 2 as the String "2", and an empty string
        // in place of an object as null.
        val auth = moshi.adapter(XtreamAuthResponseDto::class.java).fromJson(
            """{"user_info":{"username":"u","auth":"1","status":"Active","max_connections":2,"exp_date":null},"server_info":""}""",
        )!!
        assertEquals(1, auth.userInfo!!.auth)
        assertEquals("2", auth.userInfo!!.maxConnections)
        assertNull(auth.serverInfo)
        // false in place of an object reads as null, the number 8080 as "8080", and the quoted
        // timestamp as a Long.
        val other = moshi.adapter(XtreamAuthResponseDto::class.java)
            .fromJson("""{"user_info":false,"server_info":{"port":8080,"timestamp_now":"1700000000"}}""")!!
        assertNull(other.userInfo)
        assertEquals("8080", other.serverInfo!!.port)
        assertEquals(1_700_000_000L, other.serverInfo!!.timestampNow)
    }
}
