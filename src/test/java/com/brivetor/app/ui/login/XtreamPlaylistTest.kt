/*
 * A local HttpServer plays a small Xtream panel, with player_api.php answering by action and
 * xmltv.php giving programmes around now, and it also serves an M3U list. The tests run the
 * screens, the login import and the refresh worker against it. Each test starts with emptied
 * tables and WorkManager set up, then checks the database, the prefs and the intents the screens
 * start. The login import is followed into PlayerActivity, where channel keys zap, Menu shows the
 * guide and a past programme plays from a timeshift address.
 */
package com.brivetor.app.ui.login

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.brivetor.app.AppRunner
import com.brivetor.app.core.AppContainer
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivetor.app.R
import org.junit.Assert.assertTrue
import android.os.Looper
import androidx.work.ListenableWorker
import com.brivetor.app.ui.series.SeriesDetailsActivity
import com.brivetor.app.ui.vod.VodDetailsActivity
import androidx.work.WorkInfo
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import com.brivetor.app.sync.PlaylistRefreshWorker
import java.util.concurrent.Executors
import com.brivetor.app.db.CategoryEntity
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.db.SeriesEntity
import com.brivetor.app.epg.EpgRepository
import com.brivetor.app.sync.PlaylistRefreshScheduler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.brivetor.app.player.ExoPlayerManager
import com.brivetor.app.player.PlayerActivity
import org.robolectric.Robolectric
import com.brivetor.app.utils.Prefs
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class XtreamPlaylistTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Port 0 picks a free port, and baseUrl reads it back after binding.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    /** A small Xtream panel: player_api.php answers by action for the user u/p. */
    private val answers = mapOf(
        null to """{"user_info":{"username":"u","exp_date":"1900000000"}}""",
        "get_live_categories" to """[{"category_id":"1","category_name":"News"}]""",
        "get_live_streams" to """[{"stream_id":11,"name":"News One","stream_icon":"","category_id":"1","epg_channel_id":"one.cz","tv_archive":1,"tv_archive_duration":3},
            {"stream_id":12,"name":"News Two","category_id":"1","epg_channel_id":null,"tv_archive":0}]""",
        "get_vod_categories" to """[{"category_id":"5","category_name":"Films"}]""",
        "get_vod_streams" to """[{"stream_id":21,"name":"A Film","category_id":"5","container_extension":"mkv"}]""",
        "get_series_categories" to """[{"category_id":"7","category_name":"Shows"}]""",
        "get_series" to """[{"series_id":31,"name":"A Show","category_id":"7","cover":null}]""",
        "get_vod_info" to """{"info":{"plot":"A quiet plot","genre":"Drama"},"movie_data":{"name":"A Film"}}""",
        "get_series_info" to """{"info":{"name":"A Show","plot":"Show plot"},"episodes":{"1":[{"id":"41","episode_num":1,"title":"Pilot","container_extension":"mkv","info":{}}]}}"""
    )

    @Before fun start() {
        // initialize throws if WorkManager is already set up in this process, and that is ignored.
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
        server.createContext("/player_api.php") { ex ->
            val query = ex.requestURI.query.split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
            // Only the login u/p gets answers. A request with no action looks up the null key, the
            // user info. A wrong password, or an action missing from the map such as
            // get_short_epg, gets [].
            val body = (if (query["username"] == "u" && query["password"] == "p") answers[query["action"]] else null) ?: "[]"
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        // Times are built from now and written with a numeric zone offset: Early News runs 3 h to
        // 2 h ago, Morning News 10 min either side of now, and Weather the next 10 min.
        server.createContext("/xmltv.php") { ex ->
            val fmt = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)
            val now = System.currentTimeMillis()
            fun programme(from: Long, to: Long, title: String) =
                """<programme channel="one.cz" start="${fmt.format(Date(from))}" stop="${fmt.format(Date(to))}"><title>$title</title><desc>Today</desc></programme>"""
            val bytes = ("<tv>" + programme(now - 10_800_000, now - 7_200_000, "Early News") + programme(now - 600_000, now + 600_000, "Morning News") +
                programme(now + 600_000, now + 1_200_000, "Weather") + "</tv>").toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        // Two entries in order: M3U One in group News with tvg-id one.cz and catchup-days 2, and
        // M3U Film in group Films with neither.
        server.createContext("/list.m3u") { ex ->
            val bytes = ("#EXTM3U\n#EXTINF:-1 tvg-id=\"one.cz\" group-title=\"News\" catchup-days=\"2\",M3U One\n$baseUrl/m/1.ts\n" +
                "#EXTINF:-1 group-title=\"Films\",M3U Film\n$baseUrl/m/2.mp4\n").toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Room refuses clearAllTables on the main thread, so it runs on a joined side thread.
        Thread { AppContainer.get(context).db.clearAllTables() }.apply { start(); join() }
    }

    @After fun stop() = server.stop(0)

    /**
     * Collects, depth first, the text of each TextView that isShown, that is, visible with all its
     * parents visible and attached.
     */
    private fun texts(activity: android.app.Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.isShown) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    @Test fun browsersOpenWithThePlaylistAndItsGuide() {
        Prefs.saveLogin(context, "u", "p", baseUrl)
        val db = AppContainer.get(context).db
        // A series group stored before the screens open, checked again after they have all run.
        runBlocking { db.categoryDao().insertAll(listOf(CategoryEntity("series:7", "Shows", "series"))) }
        for ((screen, text) in listOf(".ui.channels.ChannelsActivity" to "News Two", ".ui.epg.EpgActivity" to "Morning News",
            ".ui.epg.EpgTimelineActivity" to "Morning News", ".ui.vod.VodActivity" to "A Film",
            ".ui.series.SeriesActivity" to "A Show", ".ui.home.TvBrowseActivity" to "News One")) {
            val runner = AppRunner(screen) {}
            // Up to 40 rounds of a 50 ms sleep and idle(100), until some text contains the
            // expected one.
            for (i in 0 until 40) { if (runner.texts().any { text in it }) break; Thread.sleep(50); runner.idle(100) }
            assertTrue("$screen: ${runner.texts()}", runner.texts().any { text in it })
        }
        // The channel list's reload keeps the series groups.
        assertEquals(listOf("series:7"), runBlocking { db.categoryDao().getByType("series") }.map { it.id })
        fun open(cls: Class<out android.app.Activity>, extras: Intent.() -> Unit, text: String): android.app.Activity {
            val activity = Robolectric.buildActivity(cls, Intent(context, cls).apply(extras)).setup().get()
            // Drains the main looper directly between 50 ms sleeps, for up to 40 rounds.
            for (i in 0 until 40) { if (texts(activity).any { text in it }) break; Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
            assertTrue(texts(activity).toString(), texts(activity).any { text in it })
            return activity
        }
        open(VodDetailsActivity::class.java, { putExtra("extra_vod_id", 21); putExtra("extra_vod_ext", "mkv") }, "A quiet plot")
        val series = open(SeriesDetailsActivity::class.java, { putExtra("extra_series_id", 31) }, "Pilot")
        series.findViewById<View>(R.id.playSeriesButton).performClick()
        // The address uses episode id 41 and container_extension mkv from get_series_info;
        // nextStartedActivity takes the intent off the queue.
        assertEquals("$baseUrl/series/u/p/41.mkv", shadowOf(series).nextStartedActivity?.getStringExtra("url"))
    }

    @Test fun importsAnM3uPlaylist() {
        // Series of an earlier Xtream login: the M3U import drops them with their groups.
        runBlocking {
            AppContainer.get(context).db.categoryDao().insertAll(listOf(CategoryEntity("series:7", "Shows", "series")))
            AppContainer.get(context).db.seriesDao().insertAll(listOf(SeriesEntity(31, "A Show", "series:7", null)))
        }
        Prefs.savePlaylistType(context, "m3u")
        Prefs.savePlaylistUrl(context, "$baseUrl/list.m3u")
        // The M3U address is stored both as the playlist URL and as the login's server, under user
        // and password m3u.
        Prefs.saveLogin(context, "m3u", "m3u", "$baseUrl/list.m3u")
        val login = AppRunner(".ui.login.LoginActivity") {}
        // Up to 200 rounds, about 10 s of sleeps, until the app context has started any activity.
        for (i in 0 until 200) { if (shadowOf(context).peekNextStartedActivity() != null) break; Thread.sleep(50); login.idle(100) }
        assertEquals("$baseUrl/m/1.ts", shadowOf(context).peekNextStartedActivity()?.getStringExtra("url"))
        val db = AppContainer.get(context).db
        runBlocking {
            // Ids follow the entries' order, and each group gets m3u_cat_ plus its index. Only M3U
            // One has an EPG id and an archive, with catchup-days 2 stored as 48, that is 2 × 24.
            assertEquals(listOf(ChannelEntity(1, "M3U One", null, "$baseUrl/m/1.ts", 0, "m3u_cat_0", "one.cz", true, 48),
                ChannelEntity(2, "M3U Film", null, "$baseUrl/m/2.mp4", 1, "m3u_cat_1", null, false, 0)), db.channelDao().getAll())
            // Groups become live categories in the order they first appear.
            assertEquals(listOf("News", "Films"), db.categoryDao().getByType("live").map { it.name })
            assertEquals(emptyList<String>(), db.seriesDao().getAll().map { it.name })
            val now = System.currentTimeMillis()
            // The guide is inserted directly and marked as synced now, with Morning News on air.
            db.epgDao().insertAll(listOf(EpgEntity("one.cz", "Morning News", "Today", null, now - 600_000, now + 600_000)))
            Prefs.saveLastEpgSync(context, now)
        }
        // The timeline plays a programme on air from the channel's own address.
        while (shadowOf(context).nextStartedActivity != null) Unit
        // The loop above empties the queue of started intents, so the read at the end returns the
        // timeline's own start.
        val timeline = AppRunner(".ui.epg.EpgTimelineActivity") {}
        for (i in 0 until 40) { if ("Morning News" in timeline.texts()) break; Thread.sleep(50); timeline.idle(100) }
        // The selected programme's title also reads "Morning News": the block is the one that takes a click.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        views(timeline.activity.window.decorView).filterIsInstance<TextView>().filter { it.text.toString() == "Morning News" }
            .firstNotNullOf { text -> generateSequence(text as View) { it.parent as? View }.firstOrNull { it.isClickable } }.performClick()
        // Expects the channel's M3U address, not a timeshift one.
        assertEquals("$baseUrl/m/1.ts", shadowOf(timeline.activity).nextStartedActivity?.getStringExtra("url"))
    }

    /** Runs the refresh worker with a manual request's input, as WorkManager would. */
    private fun runManualRefresh(id: java.util.UUID): ListenableWorker.Result {
        // One thread serves as both the worker's executor and its task executor.
        val executor = Executors.newSingleThreadExecutor()
        // The input holds is_manual true, and both updater lambdas answer any progress or
        // foreground update with a new, unset future.
        val params = WorkerParameters(id, workDataOf("is_manual" to true), emptyList(), WorkerParameters.RuntimeExtras(),
            0, 0, executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
        // doWork is called directly inside runBlocking, with no WorkManager scheduling around it.
        return runBlocking { PlaylistRefreshWorker(context, params).doWork() }
    }

    @Test fun refreshWorkerReimportsThePlaylistAndGuide() {
        Prefs.saveLogin(context, "u", "p", baseUrl)
        PlaylistRefreshScheduler.enqueueNow(context, true)
        // get blocks on the query's future, and single fails unless exactly one request sits under
        // the unique name.
        val queued = WorkManager.getInstance(context).getWorkInfosForUniqueWork("playlist-manual-refresh").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, queued.state)
        // Robolectric runs no job scheduler, so the queued request's worker is run here with its input.
        assertEquals(ListenableWorker.Result.success(), runManualRefresh(queued.id))
        val db = AppContainer.get(context).db
        runBlocking {
            // Both live streams of get_live_streams, by stream id.
            assertEquals(listOf(11, 12), db.channelDao().getAll().map { it.id })
            assertEquals(listOf("A Show"), db.seriesDao().getAll().map { it.name })
            // All three xmltv.php programmes of one.cz, sorted by start.
            assertEquals(listOf("Early News", "Morning News", "Weather"), db.epgDao().getEventsForChannelSorted("one.cz").map { it.title })
        }
        assertTrue(Prefs.loadLastEpgSync(context) > 0)
    }

    @Test fun anM3uPlaylistDropsTheSeriesOfAnEarlierXtreamOne() {
        val db = AppContainer.get(context).db
        runBlocking {
            db.categoryDao().insertAll(listOf(CategoryEntity("series:7", "Shows", "series")))
            db.seriesDao().insertAll(listOf(SeriesEntity(31, "A Show", "series:7", null)))
        }
        Prefs.savePlaylistType(context, "m3u")
        Prefs.savePlaylistUrl(context, "$baseUrl/list.m3u")
        Prefs.saveLogin(context, "m3u", "m3u", "$baseUrl/list.m3u")
        // A random id will do, since no request was queued for this run.
        assertEquals(ListenableWorker.Result.success(), runManualRefresh(java.util.UUID.randomUUID()))
        runBlocking {
            // Names come from the M3U entries in order, and the earlier series row is gone.
            assertEquals(listOf("M3U One", "M3U Film"), db.channelDao().getAll().map { it.name })
            assertEquals(emptyList<String>(), db.seriesDao().getAll().map { it.name })
        }
    }

    @Test fun importsTheXtreamPlaylistAndOpensThePlayerOnTheFirstChannel() {
        Prefs.saveLogin(context, "u", "p", baseUrl)
        Prefs.savePlaylistType(context, "xtream")
        val login = AppRunner(".ui.login.LoginActivity") {}
        var started: Intent? = null
        for (i in 0 until 200) {
            // Each round sleeps and then idles, up to 200 rounds, stopping at the first started
            // intent.
            Thread.sleep(50)
            login.idle(100)
            started = shadowOf(context).peekNextStartedActivity()
            if (started != null) break
        }
        assertNotNull("the player was not started", started)
        assertEquals(PlayerActivity::class.java.name, started!!.component?.className)
        // The address of stream 11, the first live stream, with no extension.
        assertEquals("$baseUrl/live/u/p/11", started.getStringExtra("url"))
        assertEquals(11, started.getIntExtra("channel_id", -1))
        // 2 matches the two live streams in the panel's answer.
        assertEquals(2, started.getIntExtra(LoginActivity.EXTRA_BOOTSTRAP_TV_COUNT, -1))

        val db = AppContainer.get(context).db
        runBlocking {
            assertEquals(listOf("News One", "News Two"), db.channelDao().getAll().map { it.name })
            assertEquals(true, db.channelDao().getById(11)?.hasArchive)
            // VOD categories get the vod: prefix and series ones series:, while the live category
            // keeps its bare id 1.
            assertEquals(listOf("vod:5"), db.vodDao().getAll().map { it.categoryId })
            assertEquals(setOf("1", "vod:5", "series:7"), db.categoryDao().getAll().map { it.id }.toSet())
        }
        // exp_date, a string of seconds in the user info, read back as a Long.
        assertEquals(1_900_000_000L, Prefs.loadAccountExpiration(context))

        // The player plays the first channel, zaps to the next one and opens its guide with the programmes.
        runBlocking { EpgRepository(AppContainer.get(context).xtreamRepository(baseUrl), db.epgDao()).refresh("u", "p", 2) }
        // The player is built from the same intent the login started.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, started).setup().get()
        login.idle(200)
        val manager = player.javaClass.getDeclaredField("manager").apply { isAccessible = true }.get(player) as ExoPlayerManager
        assertEquals("$baseUrl/live/u/p/11", manager.player?.currentMediaItem?.localConfiguration?.uri.toString())
        // Key down and up, then 40 rounds of a 25 ms sleep and idle(50).
        fun press(key: Int) {
            player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
            for (i in 0 until 40) { Thread.sleep(25); login.idle(50) }
        }
        press(KeyEvent.KEYCODE_CHANNEL_UP)
        // CHANNEL_UP moves from stream 11 to 12, and the last channel pref follows.
        assertEquals("$baseUrl/live/u/p/12", manager.player?.currentMediaItem?.localConfiguration?.uri.toString())
        assertEquals(12, Prefs.loadLastChannel(context)?.id)

        press(KeyEvent.KEYCODE_MENU)
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.guideOverlay).visibility)
        assertTrue(texts(player).toString(), texts(player).containsAll(listOf("News One", "News Two", "Morning News")))

        // Catch-up: News One's past programme plays from the archive.
        press(KeyEvent.KEYCODE_DPAD_UP)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(texts(player).toString(), "Early News" in texts(player))
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        val archiveUrl = manager.player?.currentMediaItem?.localConfiguration?.uri.toString()
        // Only the ends are checked, since the middle holds a start time that depends on now.
        assertTrue(archiveUrl, archiveUrl.startsWith("$baseUrl/timeshift/u/p/") && archiveUrl.endsWith("/11.ts"))
    }
}
