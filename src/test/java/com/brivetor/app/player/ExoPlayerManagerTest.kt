package com.brivetor.app.player

import android.content.Context
import android.os.Looper
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** ExoPlayerManager plays a live channel and then a film on the same player, and frees the player on release. */
@RunWith(RobolectricTestRunner::class)
class ExoPlayerManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun idle(seconds: Int, until: () -> Boolean = { false }) = repeat(seconds * 10) {
        if (until()) return
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun releaseFreesThePlayer() {
        val manager = ExoPlayerManager(context)
        manager.initPlayer("http://127.0.0.1:9/live/u/p/11.ts")
        val player = manager.player!!
        manager.release()
        idle(1)
        assertTrue(player.isReleased)
    }

    @Test
    fun aFilmOnThePlayerOfALiveChannelKeepsRetryingANetworkError() {
        val manager = ExoPlayerManager(context)
        manager.initPlayer("http://127.0.0.1:9/live/u/p/11.ts")
        manager.initPlayer("http://127.0.0.1:9/movie/u/p/7.mp4", isVod = true)
        var errors = 0
        manager.player!!.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) { errors++ }
        })
        // The film's server refuses: it is tried again every 3 s, not once as a live channel is.
        idle(60) { errors >= 3 }
        assertTrue("errors: $errors", errors >= 3)
        manager.release()
    }
}
