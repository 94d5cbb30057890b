/*
 * These tests drive the series browser and the EPG timeline through AppRunner against a local
 * player_api.php. The server offers two series and a series detail held behind detailGate. One
 * test checks that the uncategorized group shows only the series with a null category. Another
 * moves focus while a detail load is held, then checks that the detail still arrives once the gate
 * opens. The last checks that timeline rows bound after a horizontal scroll match the time bar's
 * offset.
 */
package com.brivetor.app.ui

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brivetor.app.AppRunner
import com.brivetor.app.R
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.utils.Prefs
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * JUnit builds a new instance for each test, so each test gets its own server, port and gate.
 */
@RunWith(RobolectricTestRunner::class)
class BrowseScreensTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val baseUrl get() = "http://127.0.0.1:${server.address.port}"
    /** Holds the panel's series detail answers until the test opens it. */
    private val detailGate = CountDownLatch(1)

    @Before fun start() {
        // A cached pool, so a detail request parked on the gate does not block the series list
        // request.
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/player_api.php") { ex ->
            val action = ex.requestURI.query.split('&').associate { it.substringBefore('=') to it.substringAfter('=') }["action"]
            val body = when (action) {
                "get_series" -> """[{"series_id":31,"name":"A Show","category_id":"7"},{"series_id":32,"name":"Loose Show","category_id":null}]"""
                "get_series_info" -> { detailGate.await(10, TimeUnit.SECONDS); """{"info":{"name":"A Show","plot":"Show plot"},"episodes":{}}""" }
                else -> "[]"
            }
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        Thread { AppContainer.get(context).db.clearAllTables() }.apply { start(); join() }
        Prefs.saveLogin(context, "u", "p", baseUrl)
    }

    @After fun stop() {
        // Opening the gate lets a handler that is still waiting finish, so it does not sit out its
        // 10 s.
        detailGate.countDown()
        server.stop(0)
    }

    private fun AppRunner.waitFor(done: () -> Boolean) {
        // Up to 40 rounds of a 50 ms sleep and idle(100), stopping as soon as done returns true.
        for (i in 0 until 40) { if (done()) break; Thread.sleep(50); idle(100) }
    }

    /**
     * series:0 is expected to pick series 32, whose category_id is null, and not series 31 in
     * category 7.
     */
    @Test fun uncategorizedSeriesCategoryShowsOnlyItsSeriesOnFirstLoad() {
        val series = AppRunner(".ui.series.SeriesActivity", mapOf("extra_category_id" to "series:0")) {}
        series.waitFor { "Loose Show" in series.texts() }
        assertTrue(series.texts().toString(), "Loose Show" in series.texts())
        assertFalse(series.texts().toString(), "A Show" in series.texts())
    }

    @Test fun movingFocusDuringADetailLoadKeepsTheNewSeriesLoading() {
        val series = AppRunner(".ui.series.SeriesActivity") {}
        val plot = series.activity.findViewById<TextView>(R.id.vodHeroPlot)
        val meta = series.activity.findViewById<TextView>(R.id.vodHeroMeta)
        series.waitFor { "Nacitám detail..." in series.texts() }
        // The second card takes focus, as a D-pad press gives it.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        views(series.activity.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == "Loose Show" }
            .let { title -> generateSequence(title as View) { it.parent as? View }.first { it.isFocusable } }.requestFocus()
        assertEquals("Loose Show", series.activity.findViewById<TextView>(R.id.vodHeroTitle).text.toString())
        series.idle(100)
        assertEquals("", plot.text.toString())
        // With the gate shut, the plot stays empty and the loading text remains, so the new load
        // is still pending.
        assertEquals("Nacitám detail...", meta.text.toString())
        detailGate.countDown()
        // Every detail request gets the same body, so Show plot appearing shows that the load for
        // the focused series completed.
        series.waitFor { plot.text.toString() == "Show plot" }
        assertEquals("Show plot", plot.text.toString())
    }

    @Test fun rowsCreatedAfterAHorizontalScrollStartAlignedWithTheTimeBar() {
        val half = 1_800_000L
        // A half hour passing mid-test would end the first programmes: its last minute is waited out.
        Thread.sleep((half - System.currentTimeMillis() % half).takeIf { it < 60_000 } ?: 0)
        // now rounded down to a half hour, e.g. 14:10 gives 14:00.
        val start = System.currentTimeMillis() / half * half
        runBlocking {
            val db = AppContainer.get(context).db
            db.channelDao().insertAll((1..40).map { ChannelEntity(it, "Channel $it", null, "http://h/$it.ts", it - 1, "1", "c$it", false, 0) })
            // Each channel gets 24 half-hour programmes from start, 12 hours in all; the first one
            // of channel 1 is Show 1.0.
            db.epgDao().insertAll((1..40).flatMap { ch -> (0 until 24).map { EpgEntity("c$ch", "Show $ch.$it", "", null, start + it * half, start + (it + 1) * half) } })
        }
        Prefs.saveLastEpgSync(context, System.currentTimeMillis())
        val timeline = AppRunner(".ui.epg.EpgTimelineActivity") {}
        timeline.waitFor { "Show 1.0" in timeline.texts() }
        val timeBar = timeline.activity.findViewById<RecyclerView>(R.id.timeBarRecycler)
        val rows = timeline.activity.findViewById<RecyclerView>(R.id.timelineRecycler)
        timeBar.scrollBy(200, 0)
        timeline.idle()
        rows.scrollBy(0, 300)
        timeline.idle(100)
        val offsets = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<RecyclerView>(R.id.programRecycler).computeHorizontalScrollOffset() }
        // Without this, the check below would pass with every offset still at 0.
        assertTrue(timeBar.computeHorizontalScrollOffset() > 0)
        // Compares lists of equal length, so a failure shows each row's offset.
        assertEquals(offsets.map { timeBar.computeHorizontalScrollOffset() }, offsets)
    }
}
