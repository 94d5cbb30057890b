/*
 * Serves a three-line catalog through StandIn and reads it through CatalogRepository and
 * CatalogLoader at two offsets, first for an ordinary profile and then for a kids profile. The
 * repository gets the Retrofit CinemetaApi and a ProfileRepository over an in-memory database. The
 * kids flag is set in the device preferences between loads. The same repository then gives a
 * smaller page.
 */
package app.sync2

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.network2.CinemetaApi
import com.brivetor.app.data.local.IptvDatabase
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** A Cinemeta catalog is read page by page from the add-on stand-in; a kids profile gets its kids genres only. */
@RunWith(RobolectricTestRunner::class)
class CinemetaCatalogTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun catalogPagesAndKidsGenres() {
        val data = Files.createTempDirectory("cinemeta").toFile()
        data.resolve("catalog/movie").mkdirs()
        // Two lines are Animation, one with an IMDb id and one with a kitsu id, and one line is
        // Drama. This mix lets the counted and the listed titles differ in both profile modes.
        data.resolve("catalog/movie/top.jsonl").writeText(
            """{"id":"tt01","type":"movie","name":"Paper Boats","releaseInfo":"2010-2014","genres":["Animation"]}
              |{"id":"tt02","type":"movie","name":"Long Night","poster":"http://p/2.jpg","releaseInfo":"2019","genres":["Drama"]}
              |{"id":"kitsu:3","type":"movie","name":"Not Listed","genres":["Animation"]}""".trimMargin(),
        )
        StandIn("stubs/addon/Addon.java", data.path).use { cinemeta ->
            val api = Retrofit.Builder().baseUrl(cinemeta.url)
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                .build().create(CinemetaApi::class.java)
            val prefs = AppPreferences(context)
            val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
            val repository = CatalogRepository(api, ProfileRepository(db.profileDao(), prefs, CoroutineScope(Dispatchers.IO)))
            val top = CinemetaCatalog("movie", "top", "Popular")
            // releaseInfo "2010-2014" becomes the year "2010", and the missing poster becomes
            // null.
            val paperBoats = CinemetaTitle("tt01", "Paper Boats", null, false, "2010")
            runBlocking {
                // Ids that are not IMDb ids are counted but not listed.
                val first = CatalogLoader(repository, top, 0).load()
                assertEquals(CinemetaPage(3, arrayListOf(paperBoats, CinemetaTitle("tt02", "Long Night", "http://p/2.jpg", false, "2019"))), first)
                // From offset 2 only the kitsu line remains: it is counted once and listed zero
                // times.
                assertEquals(1, CatalogLoader(repository, top, 2).load().rawCount)
                // commit() writes synchronously, so the next load already sees the kids flag.
                prefs.devicePrefs.edit().putBoolean("current_profile_kids", true).commit()
                // With the flag on, rawCount drops from 3 to 2, which matches the two Animation
                // lines. The Drama title is neither listed nor counted, and the kitsu title is
                // counted but not listed.
                assertEquals(CinemetaPage(2, arrayListOf(paperBoats)), CatalogLoader(repository, top, 0).load())
            }
            db.close()
        }
        data.deleteRecursively()
    }
}
