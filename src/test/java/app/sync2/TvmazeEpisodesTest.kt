package app.sync2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.network2.TvmazeApi
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** A show is found on the TVmaze stand-in by its name and its episodes are read once, by season and number. */
@RunWith(RobolectricTestRunner::class)
class TvmazeEpisodesTest {
    @Test
    fun episodesOfAShowByName() {
        val data = Files.createTempDirectory("tvmaze").toFile()
        // This show's longer name contains the searched one, but show 7, the exact name, is the
        // one chosen.
        data.resolve("5.json").writeText("""{"id":5,"name":"Harbour Lights Extra"}""")
        data.resolve("7.json").writeText("""{"id":7,"name":"Harbour Lights"}""")
        data.resolve("7").mkdirs()
        data.resolve("7/episodes.json").writeText(
            """[{"season":1,"number":1,"name":"Pilot","airdate":"2020-01-02","runtime":30,"rating":{"average":7.5},
            "image":{"medium":"http://i/m.jpg","original":"http://i/o.jpg"},"summary":"<p>The <b>first</b> night.</p>"},
            {"season":1,"number":null,"name":"Special"},{"season":1,"number":2,"name":"","airdate":""}]""",
        )
        StandIn("stubs/tvmaze/Tvmaze.java", data.path).use { tvmaze ->
            val api = Retrofit.Builder().baseUrl(tvmaze.url)
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                .build().create(TvmazeApi::class.java)
            val resolver = TvmazeShowResolver(api, AppPreferences(ApplicationProvider.getApplicationContext<Context>()))
            // From the raw list, the Pilot takes the original image over the medium one, its
            // summary loses its HTML tags, and 30 minutes become 1800 seconds. The episode without
            // a number is dropped, and a blank name and airdate become null.
            val expected = mapOf(
                (1 to 1) to TvmazeEpisodeMeta("Pilot", "http://i/o.jpg", "The first night.", "2020-01-02", 7.5f, 1800),
                (1 to 2) to TvmazeEpisodeMeta(null, null, null, null, null, null),
            )
            runBlocking {
                assertEquals(expected, resolver.episodes("harbour lights"))
                // Both spellings find show 7; the log check below shows that its episodes were
                // fetched only once.
                assertEquals(expected, resolver.episodes("Harbour Lights"))
                // An unknown name gives an empty map.
                assertEquals(emptyMap<Pair<Int, Int>, TvmazeEpisodeMeta>(), resolver.episodes("Nothing Here"))
            }
            Thread.sleep(200)
            assertEquals(1, tvmaze.log.count { "/shows/7/episodes" in it })
        }
        data.deleteRecursively()
    }

    @Test
    fun episodesLoadAfterACancelledFetch() {
        val data = Files.createTempDirectory("tvmaze").toFile()
        data.resolve("7.json").writeText("""{"id":7,"name":"Harbour Lights"}""")
        data.resolve("7").mkdirs()
        data.resolve("7/episodes.json").writeText("""[{"season":1,"number":1,"name":"Pilot"}]""")
        StandIn("stubs/tvmaze/Tvmaze.java", data.path).use { tvmaze ->
            // The first episodes answer is held back until the fetch that asked for it has been cancelled.
            val answering = CountDownLatch(1)
            val release = CountDownLatch(1)
            val first = AtomicBoolean(true)
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                // getAndSet makes only the first episodes request wait, so the second fetch passes
                // straight through.
                if ("/episodes" in chain.request().url.encodedPath && first.getAndSet(false)) {
                    answering.countDown()
                    // The wait is capped at 10 s so that a stuck test still ends.
                    release.await(10, TimeUnit.SECONDS)
                }
                response
            }.build()
            val api = Retrofit.Builder().baseUrl(tvmaze.url).client(client)
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                .build().create(TvmazeApi::class.java)
            val resolver = TvmazeShowResolver(api, AppPreferences(ApplicationProvider.getApplicationContext<Context>()))
            runBlocking {
                val load = launch(Dispatchers.IO) { resolver.episodes("Harbour Lights") }
                // At this point the first fetch is blocked inside the interceptor.
                assertTrue(answering.await(10, TimeUnit.SECONDS))
                // The fetch is cancelled while its response is held and only then released. The
                // next call must still return the Pilot episode after that cancelled fetch.
                load.cancelAndJoin()
                release.countDown()
                assertEquals(
                    mapOf((1 to 1) to TvmazeEpisodeMeta("Pilot", null, null, null, null, null)),
                    resolver.episodes("Harbour Lights"),
                )
            }
        }
        data.deleteRecursively()
    }
}
