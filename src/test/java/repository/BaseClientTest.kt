package repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import com.sun.net.httpserver.HttpServer
import http.ClientInterceptor
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Locale
import monitor.TrafficInterceptor
import network.HeadersInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The base client as the DI builds it: host rotation on an unreachable address, its headers, the dead-host skip, the language parameter. */
@RunWith(RobolectricTestRunner::class)
class BaseClientTest {
    private val seen = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            seen += "${exchange.requestURI} ${exchange.requestHeaders.getFirst("User-Agent")}"
            val body = "ok".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val live = "127.0.0.1:${server.address.port}"
    private val dead = "127.0.0.1:" + ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
    private val rotation = HostRotation()
    private val traffic = TrafficInterceptor()
    private val client = OkHttpClient.Builder()
        .addInterceptor(ClientInterceptor(1))
        .addInterceptor(HeadersInterceptor(4))
        .addInterceptor(ParamInterceptor(0, rotation))
        .addInterceptor(traffic)
        .build()

    @After
    fun stop() = server.stop(0)

    private fun get(url: String, on: OkHttpClient = client) = on.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

    @Test
    fun anUnreachableAddressMovesTheGroupToTheNext() {
        rotation.registerGroup("http://$dead", listOf(dead, live))
        try {
            get("http://$dead/player_api.php?a=1")
            fail("the first address does not answer")
        } catch (expected: IOException) {
        }
        assertEquals("ok", get("http://$dead/player_api.php?a=1"))
        assertEquals(1, seen.size)
        assertTrue(seen[0], seen[0].startsWith("/player_api.php?a=1 Mozilla/5.0"))
        // The rotation walks on and back to the first address.
        rotation.advance("http://$dead")
        try {
            get("http://$dead/x")
            fail("back on the unreachable address")
        } catch (expected: IOException) {
        }
    }

    @Test
    fun aHostFailingSixTimesIsSkippedWithoutConnecting() {
        repeat(6) {
            try { get("http://$dead/"); fail() } catch (expected: java.net.ConnectException) {}
        }
        try {
            get("http://$dead/")
            fail()
        } catch (skipped: IOException) {
            assertTrue(skipped.message!!, skipped.message!!.startsWith("skipping 127.0.0.1"))
        }
        // The skip is by host name, so the same server under another name still answers.
        assertEquals("ok", get("http://localhost:${server.address.port}/"))
    }

    @Test
    fun aGroupWithNoUsableAddressFailsWithTheRequestsOwnError() {
        rotation.registerGroup("http://$dead", emptyList())
        try {
            get("http://$dead/")
            fail("the address does not answer")
        } catch (expected: IOException) {
        }
    }

    @Test
    fun theMetadataClientAddsTheAppLanguageUnlessTheRequestHasOne() {
        val preferences = AppPreferences(ApplicationProvider.getApplicationContext<Context>())
        val tmdb = client.newBuilder().addInterceptor(ParamInterceptor(1, preferences)).build()
        get("http://$live/3/movie/1", tmdb)
        get("http://$live/3/movie/2?language=de", tmdb)
        assertEquals("/3/movie/1?language=${preferences.getUiLanguage()}", seen[0].substringBefore(' '))
        assertEquals("/3/movie/2?language=de", seen[1].substringBefore(' '))
    }

    @Test
    fun anAppLanguageTagNotInTheListAsksInTheDeviceLanguage() {
        val preferences = AppPreferences(ApplicationProvider.getApplicationContext<Context>())
        preferences.appLanguage.value = "zh-CN"
        assertEquals(Locale.getDefault().language, preferences.getUiLanguage())
    }
}
