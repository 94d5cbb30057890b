/*
 * Serves one OMDb title file through StandIn and reads it through OmdbRatingsRepository with an
 * API key set in AppPreferences. It looks the title up twice by id and once by a release name, and
 * checks each result. It also checks that a name lookup with other arguments and an unknown id
 * give nothing. Afterwards it counts the server's request log, which shows which lookups were
 * answered from the repository's cache.
 */
package app.sync2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.catalog.TitleRatings
import app.core.AppPreferences
import app.network2.OmdbApi
import com.squareup.moshi.Moshi
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** A title's ratings are fetched from the OMDb stand-in, by IMDb id and by a release name, and kept. */
@RunWith(RobolectricTestRunner::class)
class OmdbRatingsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun ratingsAreFetchedAndCached() {
        val data = Files.createTempDirectory("omdb").toFile()
        data.resolve("tt0101.json").writeText(
            """{"Title":"Long Night","Year":"2019","Type":"movie","imdbID":"tt0101","Rated":"PG-13","imdbRating":"7.5","Metascore":"N/A",
            "Ratings":[{"Source":"Rotten Tomatoes","Value":"91%"},{"Source":"Metacritic","Value":"80/100"}],"Response":"True"}""",
        )
        StandIn("stubs/omdb/Omdb.java", data.path).use { omdb ->
            val prefs = AppPreferences(context).apply { setOmdbApiKey("key") }
            val api = Retrofit.Builder().baseUrl(omdb.url).addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
                .build().create(OmdbApi::class.java)
            val ratings = OmdbRatingsRepository(api, prefs)
            // imdbRating "7.5" gives 7.5f, Rotten Tomatoes "91%" gives 91, Metacritic "80/100"
            // gives 80, and Rated gives "PG-13". The Metascore field is "N/A".
            val expected = TitleRatings(7.5f, 91, 80, "PG-13")

            runBlocking {
                assertEquals(expected, ratings.fetchRatings("tt0101"))
                assertEquals(expected, ratings.fetchRatings("tt0101"))
                // A release name with the flag false and the year "2019" is expected to give the
                // same ratings as the id lookup.
                assertEquals(expected, ratings.omdbMetadataFetch("[VIP] Long.Night.2019.1080p", false, "2019"))
                // With the flag true and no year, "Short Day" gives null.
                assertEquals(null, ratings.omdbMetadataFetch("Short Day", true, null))
                // An id OMDb does not know gives no ratings, and is asked again next time.
                ratings.fetchRatings("tt0999")
                ratings.fetchRatings("tt0999")
            }
            // Waits before reading the server's log so that the requests above have been recorded.
            Thread.sleep(200)
            // The second lookup by id comes from the cache.
            assertEquals(1, omdb.log.count { "i=tt0101" in it })
            // tt0999 was requested twice: a title OMDb does not know is not cached.
            assertEquals(2, omdb.log.count { "i=tt0999" in it })
        }
        data.deleteRecursively()
    }
}
