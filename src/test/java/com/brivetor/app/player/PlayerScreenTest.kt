/*
 * A local HttpServer answers every path with silent WAV audio. The audio is either an endless
 * real-time stream or, when endless is false, half a second sent 3.2 s late. openArchive stores an
 * Xtream login, two News channels and a programme that ended an hour ago, then opens
 * PlayerActivity on a timeshift address of channel 11. The tests read the player's current item
 * through its private manager field and check which keys the activity consumes. They also check
 * that reopening the guide after the favourites change throws nothing.
 */
package com.brivetor.app.player

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.brivetor.app.R
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.CategoryEntity
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.utils.Prefs
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The player over an archive stream of a channel with a past programme, and over a movie. */
@RunWith(RobolectricTestRunner::class)
class PlayerScreenTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val baseUrl get() = "http://127.0.0.1:${server.address.port}"
    /**
     * Volatile because stop writes it on the test thread while handler threads read it in their
     * write loop.
     */
    @Volatile private var serving = true
    /** False: each archive stream answers late and ends after half a second. */
    @Volatile private var endless = true

    @Before fun start() {
        // initialize throws once WorkManager is already set up in this process, and that failure
        // is ignored.
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
        // Silence as a WAV stream that keeps coming stands in for the archive stream, or half a second of it.
        fun wav(size: Int) = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + size)
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(size).array()
        server.createContext("/") { ex ->
            runCatching {
                if (!endless) {
                    // Each answer comes 3.2 s late, past the player's 3 s pause between retries.
                    Thread.sleep(3200)
                    // The length is the 44-byte header plus 8000 zero bytes; the header sets 8000
                    // samples a second of 16-bit mono, which is 16000 bytes a second, so the data
                    // lasts half a second.
                    ex.sendResponseHeaders(200, 44L + 8000)
                    ex.responseBody.use { it.write(wav(8000) + ByteArray(8000)) }
                } else {
                    // A length of 0 makes HttpServer send a chunked body with no set end, and
                    // wav(-1) puts -1 in the header's data length.
                    ex.sendResponseHeaders(200, 0)
                    ex.responseBody.use { out ->
                        out.write(wav(-1))
                        // 1600 bytes every 100 ms is 16000 bytes a second, the header's own rate.
                        // The loop ends when serving turns false, or when a write fails after the
                        // client leaves, which runCatching swallows.
                        while (serving) { out.write(ByteArray(1600)); out.flush(); Thread.sleep(100) }
                    }
                }
            }
        }
        // One thread per request, so an endless stream does not hold up the next request.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        // Room refuses clearAllTables on the main thread, so it runs on a new thread that is
        // joined before the test goes on.
        Thread { AppContainer.get(context).db.clearAllTables() }.apply { start(); join() }
    }

    @After fun stop() {
        // Cleared first, so each streaming loop leaves on its next pass before the server stops.
        serving = false
        server.stop(0)
    }

    private fun openArchive(favorites: Set<Int>): PlayerActivity {
        val now = System.currentTimeMillis()
        Prefs.saveLogin(context, "u", "p", baseUrl)
        Prefs.savePlaylistType(context, "xtream")
        Prefs.saveLastPlaylistSync(context, now)
        Prefs.saveFavoriteChannelIds(context, favorites)
        val db = AppContainer.get(context).db
        runBlocking {
            db.categoryDao().insertAll(listOf(CategoryEntity("1", "News", "live")))
            db.channelDao().insertAll(listOf(
                ChannelEntity(11, "News One", null, "$baseUrl/live/u/p/11", 0, "1", "one.cz", true, 3),
                ChannelEntity(12, "News Two", null, "$baseUrl/live/u/p/12", 1, "1", null, false, 0)
            ))
            // The programme runs from 2 h (7_200_000 ms) to 1 h before now on one.cz, the EPG id
            // given to channel 11.
            db.epgDao().insertAll(listOf(EpgEntity("one.cz", "Early News", "", null, now - 7_200_000, now - 3_600_000)))
        }
        // The timeshift path carries the programme's start as yyyy-MM-dd:HH-mm in the default time
        // zone; when now is 14:30, the time part is 12-30.
        val intent = Intent(context, PlayerActivity::class.java)
            .putExtra(PlayerActivity.EXTRA_URL, "$baseUrl/timeshift/u/p/60/${SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(Date(now - 7_200_000))}/11.ts")
            .putExtra(PlayerActivity.EXTRA_CHANNEL_ID, 11)
            .putExtra(PlayerActivity.EXTRA_CHANNEL_NAME, "News One")
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
    }

    /**
     * Each round sleeps in real time so that server and player threads move on, then runs the main
     * looper's tasks due within stepMs of fake time. The defaults give about 1 s of real time and
     * 2 s of looper time.
     */
    private fun idle(times: Int = 40, stepMs: Long = 50, sleepMs: Long = 25) = repeat(times) {
        Thread.sleep(sleepMs)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
    }

    @Test fun anArchiveThatKeepsEndingGivesUpForLiveAfterThreeRetries() {
        endless = false
        val player = openArchive(emptySet())
        // 200 rounds give about 20 s of looper time, enough for the first try and three retries
        // that each wait over 3.2 s for an answer.
        idle(times = 200, stepMs = 100, sleepMs = 100)
        val manager = player.javaClass.getDeclaredField("manager").apply { isAccessible = true }.get(player) as ExoPlayerManager
        // The expected address is channel 11's own live URL from the database, with no timeshift
        // part.
        assertEquals("$baseUrl/live/u/p/11", manager.player?.currentMediaItem?.localConfiguration?.uri.toString())
    }

    @Test fun volumeKeysReachTheSystemDuringAMovie() {
        val intent = Intent(context, PlayerActivity::class.java)
            .putExtra(PlayerActivity.EXTRA_URL, "$baseUrl/movie/u/p/21.mkv")
            .putExtra(PlayerActivity.EXTRA_IS_VOD, true)
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        idle()
        // false means the activity left the volume key unconsumed, while OK is consumed.
        assertFalse(player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertTrue(player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)))
    }

    @Test fun reopensTheGuideAfterTheChannelLeftTheFavourites() {
        val player = openArchive(setOf(11))
        fun press(key: Int) {
            player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
            idle()
        }
        idle()
        val guide = player.findViewById<View>(R.id.guideOverlay)
        // OK opens the guide on the favourites, where the channel is; Menu closes it.
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(View.VISIBLE, guide.visibility)
        press(KeyEvent.KEYCODE_MENU)
        assertEquals(View.GONE, guide.visibility)

        // The channel leaves the favourites; OK opens the guide again on the same category.
        Prefs.saveFavoriteChannelIds(context, emptySet())
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // The main thread's handler is swapped for one that records throwables, and it is put back
        // in finally even if press throws.
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            press(KeyEvent.KEYCODE_DPAD_CENTER)
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        // Comparing with an empty list makes a failure print each recorded throwable.
        assertEquals(emptyList<Throwable>(), crashes)
        assertEquals(View.VISIBLE, guide.visibility)
    }
}
