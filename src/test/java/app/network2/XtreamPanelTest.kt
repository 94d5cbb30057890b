/*
 * Runs the Xtream API client against a local IptvStandIn panel. It logs in with the right and a
 * wrong password, reads live categories, series and one category's films, downloads that film's
 * file and reads the short guide. StreamUrlBuilder turns the playlist's base URL and credentials
 * into every request URL. The list helper fetches raw bodies and parses them with the same Moshi
 * instance that the Retrofit converter uses.
 */
package app.network2

import android.app.Application
import app.catalog.XtreamPlaylist
import com.brivetor.app.data.remote.LenientIntAdapter
import com.brivetor.app.data.remote.LenientStringAdapter
import com.brivetor.app.data.remote.dto.XtreamCategoryDto
import com.brivetor.app.data.remote.dto.XtreamSeriesDto
import com.brivetor.app.data.remote.dto.XtreamVodStreamDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XtreamPanelTest {
    /**
     * The lenient adapters are added before KotlinJsonAdapterFactory, so Moshi consults them
     * before the reflective factory that builds the DTO adapters.
     */
    private val moshi = Moshi.Builder().add(LenientIntAdapter).add(LenientStringAdapter).add(KotlinJsonAdapterFactory()).build()

    // Built as the app's DI builds it: a placeholder base URL, every call carrying its whole URL.
    private val api = Retrofit.Builder().baseUrl("https://localhost/").client(OkHttpClient())
        .addConverterFactory(MoshiConverterFactory.create(moshi)).build().create(XtreamApi::class.java)

    /**
     * The reified T lets the helper build the List<T> type at run time. use closes the response
     * body after parsing, and !! fails the test if the body is JSON null.
     */
    private inline fun <reified T> list(url: String): List<T> = runBlocking {
        api.openSource(url).use { moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java)).fromJson(it.source())!! }
    }

    @Test
    fun logsInAndReadsCategoriesStreamsSeriesAndGuide() = IptvStandIn().use { stub ->
        val playlist = XtreamPlaylist(1, "Panel", stub.baseUrl, "user", "pass")
        val urls = StreamUrlBuilder(playlist)
        runBlocking {
            // auth is expected to be 1 for the right password and 0 for the wrong one. A missing
            // user info object would throw on !! rather than fail the assertion.
            assertEquals(1, api.authenticate(urls.authUrl()).userInfo!!.auth)
            assertEquals(0, api.authenticate(StreamUrlBuilder(playlist.copy(password = "wrong")).authUrl()).userInfo!!.auth)
        }
        assertEquals(listOf("News", "Sports"), list<XtreamCategoryDto>(urls.buildPlayerApiUrl("get_live_categories")).map { it.categoryName })
        assertEquals(listOf("Blue Show"), list<XtreamSeriesDto>(urls.buildPlayerApiUrl("get_series")).map { it.name })

        // single() also asserts that category 1 holds exactly one film.
        val movie = list<XtreamVodStreamDto>(urls.buildPlayerApiUrl("get_vod_streams", mapOf("category_id" to "1"))).single()
        // The film's stream id and container extension form the file URL, and the test reads the
        // file's body as text.
        val file = urls.vodUrl(movie.streamId.toString(), movie.containerExtension!!)
        assertEquals("film", OkHttpClient().newCall(Request.Builder().url(file).build()).execute().body!!.string())

        // The guide request asks for two listings with limit 2, and the size check expects exactly
        // that many.
        val guide = runBlocking { api.getShortEpg(urls.buildPlayerApiUrl("get_short_epg", mapOf("stream_id" to "1", "limit" to "2"))) }
        assertEquals(2, guide.epgListings!!.size)
    }
}
