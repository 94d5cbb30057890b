/*
 * Tests RatingsRepository against a local HttpServer that stands in for the ratings backend. The
 * repository is built over a Retrofit DeviceApi with a plain Moshi converter, and each
 * fetchRatings call is expected to combine the backend's scores with the rating passed in.
 */
package app.sync2

import app.catalog.TitleRatings
import app.network2.DeviceApi
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The backend's ratings of a title are merged with the rating the caller holds. */
class RatingsTest {
    private fun ratings(url: String) = RatingsRepository(
        Retrofit.Builder().baseUrl(url).addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
            .build().create(DeviceApi::class.java),
    )

    @Test
    fun backendRatingsAreMergedWithTheKnownRating() {
        // The backend answers tt0101 only, with no IMDb score.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Only the query imdb=tt0101 gets scores, and any other query gets ok false, so the
            // tt0202 call is expected to keep just the 6f it was given.
            createContext("/api/ratings") { exchange ->
                val body = if (exchange.requestURI.query == "imdb=tt0101") """{"ok":true,"ratings":{"tomatoes":"91%","metacritic":"80"}}""" else """{"ok":false}"""
                exchange.sendResponseHeaders(200, body.length.toLong())
                exchange.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        val repository = ratings("http://127.0.0.1:${server.address.port}/")
        runBlocking {
            // The expected value turns "91%" into 91 and "80" into 80, and passes 7.5f through as
            // the first field.
            assertEquals(TitleRatings(7.5f, 91, 80, null), repository.fetchRatings("tt0101", 7.5f))
            assertEquals(TitleRatings(6f, null, null, null), repository.fetchRatings("tt0202", 6f))
            assertNull(repository.fetchRatings(null, null))
        }
        server.stop(0)
    }
}
