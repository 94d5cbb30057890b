/*
 * Tests StalkerApi and its batch and guide loaders against an IptvStandIn process that is shared
 * by the whole class. It also uses a one-off HttpServer to cover token renewal. The portal field
 * reads stub.baseUrl when each test instance is built, so the stub must already be running;
 * @BeforeClass guarantees that. Tokens are cached in api.tokens under the portal's base URL. The
 * tests overwrite that entry with "stale" to make the client shake hands again.
 */
package app.network2

import android.app.Application
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import app.catalog.StalkerPlaylist
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Application is the plain Android one, so the app's own application class is not started.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StalkerPortalTest {
    private val api = StalkerApi(OkHttpClient())
    /**
     * Points at the shared stub, with the trailing slash added after its base URL.
     */
    private val portal = StalkerPlaylist(7, "Portal", stub.baseUrl + "/", "00:1A:79:00:00:01")

    @Test
    fun importsGenresChannelsVodAndGuideFromThePortal() = runBlocking {
        // Account status must be present, not blocked, and must carry an expiry.
        val status = api.getAccountStatus(portal)!!
        assertFalse(status.blocked)
        assertTrue(status.expiry!!.isNotBlank())
        // The "All" pseudo-genre is dropped.
        assertEquals(listOf(StalkerCategory("1", "News"), StalkerCategory("2", "Sports")), api.getGenres(portal))

        val batches = mutableListOf<List<StalkerChannel>>()
        // With 1 as the third argument, the two channels arrive as two batches of one, and load()
        // returns the total of 2.
        assertEquals(2, ChannelBatchLoader(api, portal, 1) { batches += it }.load())
        assertEquals(listOf("Channel One", "Arena"), batches.flatten().map { it.name })
        assertEquals(listOf(1, 1), batches.map { it.size })
        assertEquals("2", batches[1][0].category)

        // Fetches page 1 of VOD items across all categories ("*").
        val movies = api.getItemsPage(portal, "vod", "*", 1)
        assertEquals(listOf("Long Night"), movies.items.map { it.name })
        val link = api.createLink(portal, movies.items[0].command, "vod", null)!!
        // The created link serves the file IptvStandIn wrote for Long Night, whose body is "film".
        assertEquals("film", OkHttpClient().newCall(okhttp3.Request.Builder().url(link).build()).execute().body!!.string())

        val show = api.getItemsPage(portal, "series", "*", 1).items.single()
        // The one series has a single season listing episodes 1 and 2.
        assertEquals(listOf(1, 2), api.getSeries(portal, show.id).single().episodeIds)

        val programmes = mutableListOf<StalkerProgramme>()
        // load() reports 60 programmes, each one hour long, covering both channel ids from the
        // batches.
        assertEquals(60, EpgInfoLoader(api, portal) { programmes += it }.load())
        assertEquals(3_600_000L, programmes[0].endMillis - programmes[0].startMillis)
        assertEquals(setOf(batches[0][0].id, batches[1][0].id), programmes.map { it.channelId }.toSet())
    }

    @Test
    fun anUnknownTokenIsRenewedOnceAndAMissingPortalGivesNothing() = runBlocking {
        assertTrue(api.getGenres(portal).isNotEmpty())
        // Replaces the cached token, so the next call sends a token the portal does not know.
        api.tokens[api.baseUrl(portal)] = "stale"
        // The empty answer to the stale token makes the client shake hands again.
        assertEquals(2, api.getGenres(portal).size)
        // Nothing answers on port 1, so getAccountStatus returns null.
        assertNull(api.getAccountStatus(portal.copy(portalUrl = "http://127.0.0.1:1")))
    }

    @Test
    fun aNullPayloadAlsoRenewsTheToken() = runBlocking {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A handshake request gets token "fresh", and a request carrying that token gets one
        // genre. Anything else, including a request with the stale token, gets a null js payload.
        server.createContext("/portal.php") { ex ->
            val body = when {
                "handshake" in ex.requestBody.readBytes().decodeToString() -> """{"js":{"token":"fresh"}}"""
                ex.requestHeaders.getFirst("Authorization") == "Bearer fresh" -> """{"js":[{"id":"1","title":"News"}]}"""
                else -> """{"js":null}"""
            }.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val other = portal.copy(portalUrl = "http://127.0.0.1:${server.address.port}")
            // Seeds the stale token for this server's base URL, so the first call is answered with
            // the null payload.
            api.tokens[api.baseUrl(other)] = "stale"
            // Only a renewed handshake yields the single News genre, so this shows that the null
            // payload renewed the token.
            assertEquals(listOf(StalkerCategory("1", "News")), api.getGenres(other))
        } finally {
            server.stop(0)
        }
    }

    companion object {
        /**
         * Shared by every test in the class; the portal field reads it when each instance is
         * built.
         */
        lateinit var stub: IptvStandIn

        /**
         * Runs before any test instance exists, so stub.baseUrl is ready for the portal field.
         */
        @BeforeClass @JvmStatic fun start() { stub = IptvStandIn() }

        /**
         * Stops the process and deletes its media directory.
         */
        @AfterClass @JvmStatic fun stop() = stub.close()
    }
}
