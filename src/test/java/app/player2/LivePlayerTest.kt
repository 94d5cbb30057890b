/*
 * Builds LivePlayer with real collaborators, including DeviceActivator, RecordingManager,
 * DiagnosticsReporter, TimeshiftBuffer and MpvEngine. It runs against a local HttpServer that
 * answers 404 to every /live/ request and counts each one, and the same base URL is also given to
 * DeviceApi. The first test stores an active status and an open recording, asks for a channel and
 * expects the gate to refuse: no player, no channel, no request and the recording tap closed. The
 * other tests check the messages the player listener derives from playback errors, once through a
 * real 404 and twice through errors passed to the listener directly.
 */
package app.player2

import android.content.Context
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.DeviceProofInterceptor
import app.recording.RecordingManager
import app.recording.RecordingSession
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import app.recording.TimeshiftBuffer
import app.sync2.DeviceActivator
import app.sync2.DiagnosticsReporter
import app.sync2.EpgDiagnostics
import app.sync2.LicenceGate
import app.sync2.SessionRegistry
import app.sync2.isUsable
import com.brivetor.app.data.local.IptvDatabase
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.OpenHelperFactory

/**
 * The live player as the app builds it, on the refusing licence stand-in: the activation gate keeps
 * channels from playing, and the player it drives reports a failing stream served from this machine.
 */
@RunWith(RobolectricTestRunner::class)
class LivePlayerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Counts every request under /live/, so zero means neither the player nor anything else
     * fetched from there.
     */
    private val requests = AtomicInteger()
    private lateinit var server: HttpServer
    private lateinit var base: String
    private lateinit var prefs: AppPreferences
    private lateinit var db: IptvDatabase

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/live/") { ex ->
            requests.incrementAndGet()
            ex.sendResponseHeaders(404, -1)
            ex.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}/live/"
        prefs = AppPreferences(context)
        // Each test builds a fresh in-memory database, which tearDown closes.
        db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).openHelperFactory(OpenHelperFactory(16)).build()
    }

    @After
    fun tearDown() {
        server.stop(0)
        db.close()
    }

    /**
     * The activator is returned alongside the player so that a test can read its state. Each call
     * builds new collaborators on the shared preferences and database.
     */
    private fun livePlayer(tap: RecordingManager): Pair<LivePlayer, DeviceActivator> {
        val identity = DeviceIdentity(context)
        val appIdentity = AppIdentity(context)
        val api = retrofit2.Retrofit.Builder().baseUrl(base).build().create(app.network2.DeviceApi::class.java)
        val activator = DeviceActivator(api, identity, prefs, appIdentity, LicenceGate(context, identity, appIdentity, prefs), DeviceProofInterceptor(identity, context))
        val storage = RecordingStorage(context, prefs, SmbRecordingStorage(prefs))
        val moshi = Moshi.Builder().build()
        // Dispatchers.Unconfined starts reporter coroutines on the calling thread, with no
        // background dispatcher involved.
        val reporter = DiagnosticsReporter(context, prefs, identity, OkHttpClient(), moshi, EpgDiagnostics(context, moshi), CoroutineScope(Dispatchers.Unconfined))
        val live = LivePlayer(context, OkHttpClient(), prefs, reporter, SessionRegistry(), tap,
            TimeshiftBuffer(context, storage, prefs), Provider { activator }, MpvEngine(context), Provider { error("not asked") })
        return live to activator
    }

    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
        }
    }

    @Test
    fun refusedActivationPlaysNoChannelAndClosesTheRecordingTap() {
        // A stored "active" status is only the backend's word: without a verified licence it opens nothing.
        prefs.profilePrefs.edit().putString("activation_status", "active").commit()
        val tap = RecordingManager(db.recordingDao(), RecordingStorage(context, prefs, SmbRecordingStorage(prefs)))
        // An open recording session that the refused play is expected to close. runUntil waits for
        // that to happen.
        tap.activeRecording = RecordingSession(1L, "7", null, null, null, "content://rec/1", 0L)
        val (live, activator) = livePlayer(tap)
        // The channel URL lies under /live/, so any fetch of it would raise the request count.
        live.playChannel(1L, "1", base + "1.ts", "One", null)
        runUntil { tap.activeRecording == null }
        assertFalse(activator.stateFlow.value.isUsable)
        assertNull(live.player)
        assertNull(live.currentChannelId)
        // No request was made, so the refusal came before any network access.
        assertEquals(0, requests.get())
        assertNull(tap.activeRecording)
    }

    @Test
    fun missingStreamShowsItsHttpStatus() {
        val (live, _) = livePlayer(RecordingManager(db.recordingDao(), RecordingStorage(context, prefs, SmbRecordingStorage(prefs))))
        // ensurePlayer hands over the player directly. Preparing it fetches 9.ts, which the server
        // answers with 404.
        val player = live.ensurePlayer()
        player.setMediaItem(MediaItem.fromUri(base + "9.ts"))
        player.prepare()
        runUntil { live.errorMessage.value != null }
        // The message carries the HTTP status taken from the playback error.
        assertEquals("The stream was not found (HTTP 404).", live.errorMessage.value)
        // tearDown does not release the player, so this test releases it itself.
        player.release()
    }

    @Test
    fun aCleartextRefusalIsToldAsSuchAndADecoderFailureIsNot() {
        val (live, _) = livePlayer(RecordingManager(db.recordingDao(), RecordingStorage(context, prefs, SmbRecordingStorage(prefs))))
        // Errors are passed straight to the listener, with no stream involved. The cleartext code
        // gets its own message, while a decoder-init failure falls to the general one.
        live.playerListener.onPlayerError(PlaybackException("refused", null, PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED))
        assertEquals("Plain HTTP streams are blocked on this device.", live.errorMessage.value)
        live.playerListener.onPlayerError(PlaybackException("no decoder", null, PlaybackException.ERROR_CODE_DECODER_INIT_FAILED))
        assertEquals("The channel could not be played.", live.errorMessage.value)
    }
}
