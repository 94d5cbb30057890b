/*
 * Opens PlayerActivity with the extras the browsing screens send and checks LibraryStore's watched
 * mark and the texts on screen. The first test only builds the activity; the second serves a
 * generated WAV file from a local HTTP server so a stream that is not HLS plays, then opens a
 * second player on an address where nothing in this class listens and expects the network error
 * text. AppRunner starts each player and returns the texts on screen.
 */
package com.brivetor.app

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.brivetor.app.data.LibraryStore
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** PlayerActivity plays the extras that the G1 screens send (HLS or not) and marks an opened episode as watched. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayerActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Used as an episode URL in the first test and as the unreachable stream in the second.
     */
    private val url = "http://127.0.0.1:9/series/u/p/3.mp4"

    @Test
    fun anOpenedEpisodeCountsAsWatched() {
        val intent = Intent(context, PlayerActivity::class.java).putExtra("stream_url", url).putExtra("is_episode", true)
        // Running setup alone is enough: the episode is already marked as watched when setup
        // returns.
        Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        assertTrue(LibraryStore.isEpisodeWatched(context, url))
    }

    @Test
    fun playsAFileThatIsNotHlsUnderItsTitleAndKeepsAnErrorShown() {
        // Half a second of silence as a WAV file, served under a movie's .mp4 address.
        val wav = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + 8000)
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(8000).array()
        // Port 0 lets the OS pick a free port; every path gets the same WAV bytes.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex -> ex.sendResponseHeaders(200, wav.size.toLong()); ex.responseBody.use { it.write(wav) } }
        server.start()
        try {
            // Gives each player 40 rounds of a 50 ms sleep plus 100 ms of main-looper time, so
            // background playback has time to start or fail.
            fun play(address: String) = AppRunner(".PlayerActivity", mapOf("stream_url" to address, "title" to "Film"), log = {}).also { runner ->
                repeat(40) { Thread.sleep(50); runner.idle(100) }
            }
            val film = "http://127.0.0.1:${server.address.port}/movie/u/p/7.mp4"
            val texts = play(film).texts()
            // The title must be on screen and no text may start with "Playback error"; all texts
            // are printed if the check fails.
            assertTrue(texts.toString(), "Film" in texts && texts.none { it.startsWith("Playback error") })
            // This intent has no is_episode extra, so the movie is not marked as watched.
            assertFalse(LibraryStore.isEpisodeWatched(context, film))
            // A stream that cannot be reached keeps its error on screen.
            val refused = play(url)
            // The connection failure leaves its error text on screen.
            assertTrue(refused.texts().toString(), "Network connection failed. Please check your internet connection." in refused.texts())
        } finally {
            server.stop(0)
        }
    }
}
