package app.sync2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.catalog.TitleRatings
import app.core.AppPreferences
import app.network2.MdbListApi
import app.network2.TmdbApi
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** A title's TMDB details and its MDBList ratings are fetched from the stand-ins and kept. */
@RunWith(RobolectricTestRunner::class)
class TitleDetailsTest {
    private val prefs = AppPreferences(ApplicationProvider.getApplicationContext<Context>())

    private fun <T> api(url: String, type: Class<T>): T = Retrofit.Builder().baseUrl(url)
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build())).build().create(type)

    private fun File.write(path: String, text: String) = resolve(path).apply { parentFile.mkdirs() }.writeText(text)

    @Test
    fun detailsAreFetchedAndKept() {
        val data = Files.createTempDirectory("tmdb").toFile()
        // The second studio has a blank name and no logo, and it is left out of the studios; the
        // first studio's logo path is joined to the w500 image base.
        data.write("movie/603.json", """{"id":603,"title":"Long Night","status":"Released","runtime":136,
            "production_companies":[{"id":1,"name":"North Films","logo_path":"/n.png"},{"id":2,"name":" "}]}""")
        // The cast arrives out of order. Sorted by order, Al Fry (0) comes before Bo Lane (1).
        data.write("movie/603/credits.json", """{"cast":[{"id":8,"name":"Bo Lane","order":1},{"id":7,"name":"Al Fry","character":"Sam","order":0}],
            "crew":[{"name":"Cy Dunn","job":"Director"}]}""")
        // A teaser comes before the trailer, and the trailer key trail1 is the one picked.
        data.write("movie/603/videos.json", """{"results":[{"key":"teaser1","site":"YouTube","type":"Teaser"},{"key":"trail1","site":"YouTube","type":"Trailer"}]}""")
        // "Gore" becomes the guidance "Blood and gore"; "heist" gives no guidance.
        data.write("movie/603/keywords.json", """{"keywords":[{"name":"Gore"},{"name":"heist"}]}""")
        // The empty US certification is passed over and R is taken.
        data.write("movie/603/release_dates.json", """{"results":[{"iso_3166_1":"US","release_dates":[{"certification":""},{"certification":"R"}]}]}""")
        StandIn("stubs/tmdb/Tmdb.java", data.path).use { tmdb ->
            prefs.setTmdbApiKey("key")
            val repository = TmdbRepository(api(tmdb.url, TmdbApi::class.java), prefs)
            runBlocking {
                val meta = repository.loadFullMeta(603, isTv = false)!!
                assertEquals(listOf(CastMember("Al Fry", "Sam", null, 7), CastMember("Bo Lane", null, null, 8)), meta.cast)
                assertEquals("Cy Dunn", meta.director)
                assertEquals("trail1", meta.trailerKey)
                assertEquals(listOf(Studio(1, "North Films", "https://image.tmdb.org/t/p/w500/n.png")), meta.studios)
                assertEquals(136, meta.runtimeMin)
                assertEquals("R", meta.maturityRating)
                assertEquals(listOf("Blood and gore"), meta.contentGuidance)
                assertEquals("RELEASED", meta.status)
                // A second load must return equal details; the log count below shows that it made
                // no new request.
                assertEquals(meta, repository.loadFullMeta(603, isTv = false))
                // A show with the same id is another entry; an unknown one is remembered as a miss.
                assertNull(repository.loadFullMeta(603, isTv = true))
                assertNull(repository.loadFullMeta(603, isTv = true))
            }
            Thread.sleep(200)
            assertEquals(1, tmdb.log.count { "/movie/603" in it })
            // Each route appears in exactly one logged line, even though both were loaded twice.
            assertEquals(1, tmdb.log.count { "/tv/603" in it })
        }
        data.deleteRecursively()
    }

    @Test
    fun aShowGetsItsRatingAndGuidanceFromItsContentRatingsAndKeywords() {
        val data = Files.createTempDirectory("tmdb").toFile()
        data.write("tv/1399.json", """{"id":1399,"name":"Dragons"}""")
        // For a show, the keywords sit under results, unlike the movie file's keywords list.
        data.write("tv/1399/keywords.json", """{"results":[{"name":"violence"}]}""")
        // A show's maturity rating comes from the US entry of content_ratings rather than from
        // release dates.
        data.write("tv/1399/content_ratings.json", """{"results":[{"iso_3166_1":"US","rating":"TV-MA"}]}""")
        StandIn("stubs/tmdb/Tmdb.java", data.path).use { tmdb ->
            prefs.setTmdbApiKey("key")
            val meta = runBlocking { TmdbRepository(api(tmdb.url, TmdbApi::class.java), prefs).loadFullMeta(1399, isTv = true)!! }
            assertEquals("TV-MA", meta.maturityRating)
            assertEquals(listOf("Violence"), meta.contentGuidance)
        }
        data.deleteRecursively()
    }

    @Test
    fun ratingsAreFetchedByIdAndByReleaseName() {
        val data = Files.createTempDirectory("mdblist").toFile()
        // IMDb 7.5, Tomatoes 91 and a null Metacritic map to TitleRatings(7.5, 91, null, PG-13).
        data.write("tt0101.json", """{"title":"Long Night","year":2019,"type":"movie","imdbid":"tt0101","tmdbid":603,"score_average":73,
            "certification":"PG-13","ratings":[{"source":"imdb","value":7.5},{"source":"tomatoes","value":91},{"source":"metacritic","value":null}]}""")
        StandIn("stubs/mdblist/MdbList.java", data.path).use { mdblist ->
            prefs.setMdblistApiKey("key")
            val repository = MdbListRepository(api(mdblist.url, MdbListApi::class.java), prefs, TmdbRepository(api(mdblist.url, TmdbApi::class.java), prefs))
            val expected = TitleRatings(7.5f, 91, null, "PG-13")
            runBlocking {
                assertEquals(expected, MdbListFetcher(repository, "tt0101", isShow = false).fetch()?.ratings)
                // Both release-name forms resolve to tt0101: the dotted name with year and quality
                // tag, and the lower-case name with the year in brackets.
                assertEquals(expected, repository.loadDetails("Long.Night.2019.1080p", isShow = false)?.ratings)
                assertEquals(expected, repository.loadDetails("long night (2019)", isShow = false)?.ratings)
                assertNull(repository.loadDetails("Long Night", isShow = true))
            }
            Thread.sleep(200)
            // The two release-name lookups of the same movie made only one search.
            assertEquals(1, mdblist.log.count { "/search/movie" in it })
        }
        data.deleteRecursively()
    }
}
