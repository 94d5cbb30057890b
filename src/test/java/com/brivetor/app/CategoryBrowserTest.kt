/*
 * Robolectric tests that save a small M3U playlist, or point the app at a local HTTP server
 * answering Xtream actions, then open CategoryActivity for one category and check the rows, the
 * search filter and the intents that clicks start. savePlaylist runs before every test, so each
 * test starts from the same four entries unless it saves its own playlist over them. open waits
 * until the activity stops loading, and shown forces a layout so the RecyclerView has child rows
 * to read. Robolectric records started activities instead of launching them, so each next screen
 * is built from the captured intent.
 */
package com.brivetor.app

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brivetor.app.data.PlaylistStore
import com.brivetor.app.model.Channel
import com.brivetor.app.parser.XtreamClient
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The category browser lists the movies and series of a saved M3U playlist, searches and opens details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class CategoryBrowserTest {
    /**
     * Application context shared by PlaylistStore, the SharedPreferences writes and every intent
     * built here.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun savePlaylist() {
        // Beta (2019) comes before Alfa (2024) in the file, so the newest-first order asserted
        // later has to come from sorting, not from file order; the two "Casa" entries differ only
        // in their SxxEyy suffix so they can be grouped into one series.
        val m3u = """
            #EXTM3U
            #EXTINF:-1 group-title="Filmes Ação",Filme Beta (2019)
            http://127.0.0.1/movie/u/p/2.mp4
            #EXTINF:-1 group-title="Filmes Ação",Filme Alfa (2024)
            http://127.0.0.1/movie/u/p/1.mp4
            #EXTINF:-1 group-title="Series Drama",Casa S01E01
            http://127.0.0.1/series/u/p/3.mp4
            #EXTINF:-1 group-title="Series Drama",Casa S01E02
            http://127.0.0.1/series/u/p/4.mp4
        """.trimIndent()
        // Saved under the application context before any activity is built, so the
        // CategoryActivity opened by each test reads this playlist.
        PlaylistStore.saveRaw(context, m3u.byteInputStream())
    }

    /**
     * Builds CategoryActivity with the category extra and runs it through create, start and
     * resume, then waits for the playlist to load.
     */
    private fun open(category: String): CategoryActivity {
        val intent = Intent(context, CategoryActivity::class.java).putExtra(CategoryActivity.EXTRA_CATEGORY, category)
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        // Up to 200 rounds of running the main looper's queued work and then sleeping 50 ms; the
        // sleep gives background loading time to post its result, and the next idle runs it.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!activity.isLoading) return activity
            Thread.sleep(50)
        }
        // Reached only if isLoading stayed true through all 200 rounds; it throws and fails the
        // test.
        error("playlist never loaded")
    }

    /**
     * A RecyclerView creates no child rows until it is measured and laid out; measure(0, 0) passes
     * UNSPECIFIED specs, and layout gives it 800 by 2000 pixels so the few rows here are all
     * bound.
     */
    private fun shown(activity: CategoryActivity): List<TextView> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 800, 2000)
        // Returns each bound row's poster_name view, in on-screen order.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.poster_name) }
    }

    @Test
    fun listsMoviesNewestFirstSearchesAndOpensADetail() {
        val activity = open("movies")
        // Alfa (2024) is expected first although it was saved second, so the list is ordered by
        // year, newest first.
        assertEquals(listOf("Filme Alfa (2024)", "Filme Beta (2019)"), shown(activity).map { it.text.toString() })

        // Lowercase "beta" is expected to match "Filme Beta (2019)", so the search ignores case.
        activity.findViewById<EditText>(R.id.search_input).setText("beta")
        // Advances the paused main looper's clock by 300 ms so that work the text change posted
        // with a delay of up to that long runs before the rows are read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val rows = shown(activity)
        assertEquals(listOf("Filme Beta (2019)"), rows.map { it.text.toString() })

        (rows[0].parent as android.view.View).performClick()
        // nextStartedActivity returns and removes the latest recorded intent; it is null when
        // nothing was started.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, started.component?.className)
        // The "movie" extra carries the clicked Channel as a Serializable; its url is Beta's, the
        // only row left after the search.
        assertEquals("http://127.0.0.1/movie/u/p/2.mp4", (started.getSerializableExtra("movie") as Channel).url)
    }

    @Test
    fun doesNotOpenAnAdultGroupFirstWhileAPinIsSet() {
        // The PIN is written straight into the "playlist_store" preferences, and commit stores it
        // synchronously before the activity is opened.
        context.getSharedPreferences("playlist_store", Context.MODE_PRIVATE).edit().putString("adult_pin", "1234").commit()
        val m3u = """
            #EXTM3U
            #EXTINF:-1 group-title="Adultos XXX",Filme Adulto (2024)
            http://127.0.0.1/movie/u/p/8.mp4
            #EXTINF:-1 group-title="Filmes Ação",Filme Alfa (2024)
            http://127.0.0.1/movie/u/p/1.mp4
        """.trimIndent()
        // Replaces the four-entry playlist that savePlaylist saved for this test.
        PlaylistStore.saveRaw(context, m3u.byteInputStream())
        // Only the movie outside the "Adultos XXX" group is expected, so while a PIN is set that
        // group adds no row to the first list shown.
        assertEquals(listOf("Filme Alfa (2024)"), shown(open("movies")).map { it.text.toString() })
    }

    @Test
    fun namesAMovieWhoseGroupTitleHoldsAComma() {
        // The quoted group-title holds a comma; the title after the closing quote must still come
        // out whole, so the parser cannot split the line at its first comma.
        val m3u = "#EXTM3U\n#EXTINF:-1 group-title=\"Filmes, Ação\",Filme Alfa (2024)\nhttp://127.0.0.1/movie/u/p/1.mp4\n"
        PlaylistStore.saveRaw(context, m3u.byteInputStream())
        assertEquals(listOf("Filme Alfa (2024)"), shown(open("movies")).map { it.text.toString() })
    }

    @Test
    fun groupsM3uEpisodesIntoOneSeries() {
        // The series category of the playlist saved in savePlaylist.
        val activity = open("series")
        val rows = shown(activity)
        // The two episode entries collapse into one row named "Casa", with the SxxEyy suffix
        // removed.
        assertEquals(listOf("Casa"), rows.map { it.text.toString() })

        (rows[0].parent as android.view.View).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SeriesDetailActivity::class.java.name, started.component?.className)
        // getSerializableExtra returns a Serializable, so the cast to a typed list is unchecked.
        @Suppress("UNCHECKED_CAST")
        val episodes = started.getSerializableExtra("m3u_episodes") as ArrayList<Channel>
        // Both episodes are passed on in playlist order.
        assertEquals(listOf("Casa S01E01", "Casa S01E02"), episodes.map { it.name })

        // The detail screen is built from the captured intent, so it gets exactly the extras the
        // browser sent.
        val detail = Robolectric.buildActivity(SeriesDetailActivity::class.java, started).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.recycler_episodes)
        list.measure(0, 0)
        list.layout(0, 0, 800, 2000)
        // One row for each episode handed over in "m3u_episodes".
        assertEquals(2, list.childCount)
        list.getChildAt(1).performClick()
        val play = shadowOf(detail).nextStartedActivity
        // The second row plays the second episode's URL, so the rows follow the order of the list
        // they were given.
        assertEquals("http://127.0.0.1/series/u/p/4.mp4", play.getStringExtra("stream_url"))
        // is_episode marks the stream as an episode for PlayerActivity, which PlayerActivityTest
        // shows is recorded as watched.
        assertEquals(true, play.getBooleanExtra("is_episode", false))
    }

    /**
     * Opens SeriesDetailActivity with M3U episodes built from the given names and returns the tag
     * of each season chip in order; episode URLs only differ by their index.
     */
    private fun seasonChips(vararg names: String): List<Any?> {
        // An ArrayList is used because it is Serializable, which the putExtra overload for
        // "m3u_episodes" needs.
        val episodes = ArrayList(names.mapIndexed { i, name -> Channel(name, "http://127.0.0.1/series/u/p/$i.mp4") })
        val intent = Intent(context, SeriesDetailActivity::class.java)
            .putExtra("series_name", "Casa").putExtra("is_xtream", false).putExtra("m3u_episodes", episodes)
        val chips = Robolectric.buildActivity(SeriesDetailActivity::class.java, intent).setup().get()
            .findViewById<android.view.ViewGroup>(R.id.season_chips)
        return (0 until chips.childCount).map { chips.getChildAt(it).tag }
    }

    @Test
    fun filesAnNxNEpisodeUnderTheSameSeasonAsSxxEyy() {
        // "01x02" is filed under season 1 like "S01E01", so only one chip is made.
        assertEquals(listOf("Temporada 1"), seasonChips("Casa S01E01", "Casa 01x02"))
    }

    @Test
    fun keepsSeasonZeroApartFromSeasonOne() {
        // Season 0 gets its own chip, listed before season 1 rather than merged into it.
        assertEquals(listOf("Temporada 0", "Temporada 1"), seasonChips("Casa S00E01", "Casa S01E01"))
    }

    @Test
    fun browsesXtreamMoviesLiveChannelsAndSeriesAndPlays() {
        // Maps each player_api.php action to the JSON it returns; the get_series_info answer holds
        // two episodes of season "1".
        val answers = mapOf(
            "get_vod_categories" to """[{"category_id":"7","category_name":"Filmes 2025"}]""",
            "get_vod_streams" to """[{"stream_id":"41","name":"Filme Xtream","category_id":"7","container_extension":"mkv"}]""",
            "get_vod_info" to """{"info":{"plot":"Uma sinopse.","genre":"Drama","duration":"01:45:00"}}""",
            "get_live_categories" to """[{"category_id":"3","category_name":"Notícias"}]""",
            "get_live_streams" to """[{"stream_id":"9","name":"Canal Um","category_id":"3"}]""",
            "get_series_categories" to """[{"category_id":"5","category_name":"Netflix"}]""",
            "get_series" to """[{"series_id":"77","name":"Série X","category_id":"5"}]""",
            "get_series_info" to """{"episodes":{"1":[{"id":"701","episode_num":1,"title":"Piloto"},{"id":"702","episode_num":2,"title":"Dois"}]}}"""
        )
        // Port 0 lets the OS choose a free port, and backlog 0 uses the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/player_api.php") { ex ->
            val body = answers[ex.requestURI.query.substringAfter("action=").substringBefore('&')].orEmpty().toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // The server answers on its own thread, so the app's background requests are served while
        // the test sleeps.
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            // With this session saved, the browser is expected to list the panel's content rather
            // than the M3U playlist saved in savePlaylist.
            PlaylistStore.saveXtreamSession(context, XtreamClient.XtreamSession(base, "u", "p"))
            val browser = open("movies")
            // open returns once isLoading is false, but the rows can arrive later, so the test
            // polls up to 100 times before reading them.
            repeat(100) { if (shown(browser).isEmpty()) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
            val rows = shown(browser)
            assertEquals(listOf("Filme Xtream"), rows.map { it.text.toString() })
            (rows[0].parent as android.view.View).performClick()
            val detailIntent = shadowOf(browser).nextStartedActivity

            val detail = Robolectric.buildActivity(MovieDetailActivity::class.java, detailIntent).setup().get()
            val plot = detail.findViewById<TextView>(R.id.movie_description)
            // The plot comes from a separate get_vod_info request that finishes after the screen
            // is built, so the test polls for it.
            repeat(100) { if (plot.text != "Uma sinopse.") { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
            assertEquals("Uma sinopse.", plot.text.toString())
            // The panel's duration "01:45:00" is shown as hours and minutes: "1h 45min".
            assertEquals("1h 45min", detail.findViewById<TextView>(R.id.movie_duration).text.toString())
            detail.findViewById<TextView>(R.id.btn_movie_watch).performClick()
            val play = shadowOf(detail).nextStartedActivity
            assertEquals(PlayerActivity::class.java.name, play.component?.className)
            // The movie URL is built from the base, the session's user and password, stream_id 41
            // and container_extension "mkv".
            assertEquals("$base/movie/u/p/41.mkv", play.getStringExtra("stream_url"))
            assertEquals("Filme Xtream", play.getStringExtra("title"))

            val live = open("live")
            val list = live.findViewById<RecyclerView>(R.id.recycler_view)
            repeat(100) { if (list.adapter?.itemCount == 0) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
            // tv_channel_name shows the only live channel once the adapter holds items.
            assertEquals("Canal Um", live.findViewById<TextView>(R.id.tv_channel_name).text.toString())
            list.measure(0, 0)
            list.layout(0, 0, 800, 2000)
            list.getChildAt(0).performClick()
            val fullscreen = shadowOf(live).nextStartedActivity
            // Live streams use the ts extension and are flagged with is_live.
            assertEquals("$base/live/u/p/9.ts", fullscreen.getStringExtra("stream_url"))
            assertEquals(true, fullscreen.getBooleanExtra("is_live", false))

            val series = open("series")
            repeat(100) { if (shown(series).isEmpty()) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
            val seriesRows = shown(series)
            assertEquals(listOf("Série X"), seriesRows.map { it.text.toString() })
            (seriesRows[0].parent as android.view.View).performClick()
            val seriesDetail = Robolectric.buildActivity(SeriesDetailActivity::class.java, shadowOf(series).nextStartedActivity).setup().get()
            val episodes = seriesDetail.findViewById<RecyclerView>(R.id.recycler_episodes)
            // Waits until both episodes of season "1" from get_series_info are in the adapter.
            repeat(100) { if (episodes.adapter?.itemCount != 2) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
            episodes.measure(0, 0)
            episodes.layout(0, 0, 800, 2000)
            episodes.getChildAt(0).performClick()
            // Episode id 701 gives the URL; the answer names no container, and the test expects
            // mp4.
            assertEquals("$base/series/u/p/701.mp4", shadowOf(seriesDetail).nextStartedActivity.getStringExtra("stream_url"))
        } finally {
            // Runs even when an assertion fails; stop(0) closes the server without waiting for
            // exchanges in progress.
            server.stop(0)
        }
    }
}
