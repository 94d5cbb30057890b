/*
 * Plays HTTP streams from a local HttpServer through an ExoPlayer built from the app's renderers
 * factory, LoadControlFactory and LoadRetryPolicy, with OkHttp as the transport. One path serves a
 * generated one-second WAV tone and another answers 404 while counting its requests. setUp starts
 * the server before building the player, each test attaches a listener and calls play, and
 * runUntil pumps the main looper where the player delivers listener callbacks. The request count
 * is how the second test sees that no retry took place.
 */
package app.player2

import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.test.core.app.ApplicationProvider
import app.player.LoadControlFactory
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Plays streams served from this machine through the player that the live and multiview screens
 * build: the app's renderers factory, load control and load error policy.
 */
@RunWith(RobolectricTestRunner::class)
class LivePlaybackTest {
    private lateinit var server: HttpServer
    /**
     * Incremented on the server's threads, hence atomic.
     */
    private val goneRequests = AtomicInteger()
    private lateinit var player: ExoPlayer

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, which play() reads back from
        // server.address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/live/1.wav") { ex ->
            val body = tone()
            ex.responseHeaders.add("Content-Type", "audio/wav")
            // Sending the exact length tells the player how large the stream is.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.createContext("/live/2.wav") { ex ->
            goneRequests.incrementAndGet()
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(404, -1)
            ex.close()
        }
        server.start()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // HTTP loads go through OkHttpDataSource, so a 404 surfaces as a bad HTTP status error.
        // LoadRetryPolicy then decides whether that load is retried.
        player = ExoPlayer.Builder(context)
            .setRenderersFactory(RenderersFactoryProvider.createRenderersFactory(context, null, false))
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(DefaultDataSource.Factory(context, OkHttpDataSource.Factory(OkHttpClient())))
                    .setLoadErrorHandlingPolicy(LoadRetryPolicy()),
            )
            .setLoadControl(LoadControlFactory.createLoadControl(0))
            .build()
    }

    @After
    fun tearDown() {
        player.release()
        server.stop(0)
    }

    // One second of a 440 Hz tone, 8 kHz mono 16-bit PCM in a WAV file.
    private fun tone(): ByteArray {
        // 8000 samples at 8 kHz make one second. At 2 bytes per sample the data chunk is 16,000
        // bytes and the file is 44 + 16,000 = 16,044 bytes.
        val samples = 8000
        val buf = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus 16,000 data
        // bytes.
        buf.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        // The fmt chunk declares a 16-byte body, PCM format 1, one channel, 8000 Hz, a byte rate
        // of 16,000 (8000 × 2), block align 2 and 16 bits per sample.
        buf.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        buf.put("data".toByteArray()).putInt(samples * 2)
        // Sample n is 8000 × sin(2π × 440 × n / 8000), which gives 440 cycles per second well
        // within the 16-bit range.
        repeat(samples) { buf.putShort((8000 * Math.sin(2 * Math.PI * 440 * it / 8000)).toInt().toShort()) }
        return buf.array()
    }

    private fun play(path: String) {
        player.setMediaItem(MediaItem.fromUri("http://127.0.0.1:${server.address.port}$path"))
        // playWhenReady is set before prepare, so playback starts as soon as the player reaches
        // READY.
        player.playWhenReady = true
        player.prepare()
    }

    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            // Player callbacks arrive on the main looper, which Robolectric runs only when it is
            // advanced.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    @Test
    fun playsAServedStream() {
        // The one-second tone may have ended by the time a slow machine looks, so the states are recorded as they come.
        val states = mutableListOf<Int>()
        var played = false
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) { states += state }
            // played stays true once the player has played, even if the tone has already ended.
            override fun onIsPlayingChanged(isPlaying: Boolean) { played = played || isPlaying }
        })
        play("/live/1.wav")
        runUntil { Player.STATE_READY in states }
        assertTrue(Player.STATE_READY in states)
        assertTrue(played)
        // The WAV file yields a single track group, its audio.
        assertEquals(1, player.currentTracks.groups.size)
    }

    @Test
    fun aGoneStreamFailsAtOnceWithoutRetry() {
        var error: PlaybackException? = null
        player.addListener(object : Player.Listener {
            override fun onPlayerError(e: PlaybackException) { error = e }
        })
        play("/live/2.wav")
        runUntil { error != null }
        // The 404 must surface as a bad HTTP status error and be classed as fatal by
        // isFatalHttpError. A single request shows the retry policy did not load it again.
        assertEquals(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS, error?.errorCode)
        assertTrue(isFatalHttpError(error!!))
        assertEquals(1, goneRequests.get())
    }
}
