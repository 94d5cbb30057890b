/*
 * Checks how MpvEngine orders its work against mpv by reading back MPVLib properties such as path,
 * start and http-header-fields after each call. A load or seek made before any surface exists is
 * held until attachSurface, which then issues both together. A stop drops a held load. Callbacks
 * posted on callbackQueue and the first-frame notice are tied to the file currently loaded. The
 * main looper has to be idled before those are checked.
 */
package app.player2

import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import androidx.test.core.app.ApplicationProvider
import dev.jdtech.mpv.MPVLib
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The live player's mpv engine, run on the mpv stand-in of stubs/mpv. */
@RunWith(RobolectricTestRunner::class)
class MpvEngineTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets its own engine, and
     * tearDown destroys it again.
     */
    private val engine = MpvEngine(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = engine.destroy()

    @Test
    fun aLoadWaitsForTheSurfaceAndKeepsTheLastSeek() {
        val states = mutableListOf<Pair<Any?, Any?>>()
        engine.stateHandler = { paused, buffering -> states += paused to buffering }
        engine.loadStream("http://127.0.0.1:1/live/1.ts")
        // The seek arrives while the load is still held. Its 90,500 ms must reach mpv as "90": the
        // half second is dropped, not rounded up.
        engine.seekTo(90_500)
        assertNull(MPVLib.getPropertyString("path"))

        engine.attachSurface(Surface(SurfaceTexture(0)))
        assertEquals("http://127.0.0.1:1/live/1.ts", MPVLib.getPropertyString("path"))
        // mpv gets whole seconds.
        assertEquals("90", MPVLib.getPropertyString("start"))
        // The state handler runs through the main looper, so it is idled first. The final pair
        // false to false reads as not paused and not buffering.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false to false, states.last())
    }

    @Test
    fun callbacksOfAnEarlierFileAreDropped() {
        val errors = mutableListOf<Any?>()
        engine.trackMapper = { errors += it }
        engine.attachSurface(Surface(SurfaceTexture(0)))
        engine.loadStream("http://127.0.0.1:1/live/1.ts")
        // This callback is posted while the first file is current, but it only runs at the idle
        // below, after the second load. So it must be discarded.
        engine.callbackQueue.post(StringAction(engine, "old stream failed", 0))
        engine.loadStream("http://127.0.0.1:1/live/2.ts")
        engine.callbackQueue.post(StringAction(engine, "new stream failed", 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("new stream failed"), errors)
    }

    @Test
    fun aStoppedChannelDoesNotStartWhenTheSurfaceComes() {
        engine.loadStream("http://127.0.0.1:1/live/1.ts")
        // stop forgets the held load, so the surface arriving afterwards sets no path.
        engine.stop()
        engine.attachSurface(Surface(SurfaceTexture(0)))
        assertNull(MPVLib.getPropertyString("path"))
    }

    @Test
    fun aStreamWithoutHeadersDoesNotGetTheLastStreamsHeaders() {
        engine.attachSurface(Surface(SurfaceTexture(0)))
        engine.loadFile("http://127.0.0.1:1/live/1.ts", 0L, mapOf("Authorization" to "Basic abc"))
        assertEquals("Authorization: Basic abc", MPVLib.getPropertyString("http-header-fields"))
        // loadStream passes no headers. The empty value below shows the earlier Authorization line
        // was cleared rather than carried over.
        engine.loadStream("http://127.0.0.1:2/live/2.ts")
        assertEquals("", MPVLib.getPropertyString("http-header-fields"))
    }

    @Test
    fun theFirstFrameIsToldOncePerFile() {
        var frames = 0
        engine.onFirstFrame = { frames++ }
        engine.attachSurface(Surface(SurfaceTexture(0)))
        engine.loadStream("http://127.0.0.1:1/live/1.ts")
        engine.seekTo(30_000)
        shadowOf(Looper.getMainLooper()).idle()
        // The seek within the same file added no second notice.
        assertEquals(1, frames)
        engine.loadStream("http://127.0.0.1:1/live/2.ts")
        shadowOf(Looper.getMainLooper()).idle()
        // Loading another file allows exactly one more notice.
        assertEquals(2, frames)
    }
}
