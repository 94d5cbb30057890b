/*
 * Runs recording through the app's own singleton graph. scheduleRecording books a programme and
 * arms an alarm, the alarm's broadcast starts RecordingService, and the service records a loopback
 * HTTP stream into a file and marks the row done. A second test sends a STOP for the booked id
 * before a plain start and expects the recording to still get its bytes. A third fills the
 * connection gate to its limit and expects the booking to be refused with nothing stored. Progress
 * is read by polling the DAO every 100 ms, up to a 15-second deadline.
 */
package app.recording

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.di.AppComponent
import com.brivetor.app.IPTVApplication
import com.brivetor.app.data.recording.RecordingService
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordingSchedulerTest {
    private val context = ApplicationProvider.getApplicationContext<IPTVApplication>()
    // the app's singleton graph, as the manifest's receiver and service get it
    private val graph = context.generatedComponent() as AppComponent
    private val dao = graph.recordingDao()
    private val prefs = graph.appPreferencesProvider.get()
    private val gate = graph.connectionGateProvider.get()
    private val scheduler = graph.recordingSchedulerProvider.get()
    /**
     * 48,000 bytes in a repeating pattern, so a file holding other bytes or starting at a shifted
     * offset won't match.
     */
    private val stream = ByteArray(48_000) { (it % 251).toByte() }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Every request to /live.ts gets the whole stream, after which the body is closed.
        createContext("/live.ts") { ex -> ex.sendResponseHeaders(200, stream.size.toLong()); ex.responseBody.use { it.write(stream) } }
        start()
    }

    @After fun close() { server.stop(0) }

    @Test
    fun aBookedProgrammeArmsTheAlarmAndTheServiceRecordsItWhenItFires() {
        // The start lies 1.5 s ahead so the alarm is in the future; with withPadding false the
        // alarm time is expected to equal the start exactly, as checked below.
        val start = System.currentTimeMillis() + 1_500
        val url = "http://127.0.0.1:${server.address.port}/live.ts"
        val booked = runBlocking {
            scheduler.scheduleRecording(1, "ch1", "News", url, null, "Channel One", null, start, start + 6_000, withPadding = false)
        }.getOrThrow()
        val shadowAlarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val alarm = shadowAlarms.peekNextScheduledAlarm()!!
        assertEquals(start, alarm.triggerAtMs)

        // the alarm fires: the manifest's receiver starts the recording service
        Thread.sleep((start - System.currentTimeMillis() + 100).coerceAtLeast(0))
        context.sendBroadcast(Intent(shadowOf(alarm.operation).savedIntent).setComponent(null).setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        // Under Robolectric a started service is only recorded, so the test builds and starts
        // RecordingService itself from that intent.
        val started = shadowOf(context as android.app.Application).nextStartedService
        assertEquals(RecordingService::class.java.name, started.component?.className)

        val controller = Robolectric.buildService(RecordingService::class.java, started)
        controller.create().startCommand(0, 1)
        val deadline = System.currentTimeMillis() + 15_000
        // Loops until the row is done or 15 s have passed; the assertion below prints the row if
        // the loop timed out.
        while (runBlocking { dao.getRecordingById(booked.id) }!!.state != "done" && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
        }
        val row = runBlocking { dao.getRecordingById(booked.id) }!!
        assertEquals(row.toString(), "done", row.state)
        val file = File(android.net.Uri.parse(row.fileUri).path!!)
        // row.bytes may be larger than the stream, but the file's length must equal it and the
        // file must begin with the full 48,000 stream bytes.
        assertTrue(row.bytes >= stream.size && file.length() == row.bytes)
        assertArrayEquals(stream, file.readBytes().copyOf(stream.size))
        // Once the recording has ended, no session is left registered at the connection gate.
        assertTrue(gate.sessions.isEmpty())
    }

    @Test
    fun aStopForAnIdNotRecordingDoesNotEndItsLaterRecording() {
        val now = System.currentTimeMillis()
        val url = "http://127.0.0.1:${server.address.port}/live.ts"
        val booked = runBlocking {
            // The start lies 100 ms in the past, so the booking is due at once.
            scheduler.scheduleRecording(1, "ch1", "News", url, null, "Channel One", null, now - 100, now + 6_000, withPadding = false)
        }.getOrThrow()
        // The STOP names the booked id while nothing is recording yet; the plain start after it,
        // with start id 2, must still record.
        val stop = Intent(context, RecordingService::class.java).setAction("com.brivetor.app.recording.STOP").putExtra("recording_id", booked.id)
        val controller = Robolectric.buildService(RecordingService::class.java, stop).create().startCommand(0, 1)
        controller.withIntent(Intent(context, RecordingService::class.java)).startCommand(0, 2)
        val deadline = System.currentTimeMillis() + 15_000
        while (runBlocking { dao.getRecordingById(booked.id) }!!.state != "done" && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
        }
        val row = runBlocking { dao.getRecordingById(booked.id) }!!
        // Only the byte count is asserted; the whole row is the failure message.
        assertTrue(row.toString(), row.bytes >= stream.size)
    }

    @Test
    fun aRecordingPastTheConnectionLimitIsRefused() {
        // A custom limit of one connection, with one player session already registered, leaves no
        // room for a recording.
        prefs.profilePrefs.edit().putInt("connection_limit_custom", 1).apply()
        gate.register("Player: Channel One")
        val now = System.currentTimeMillis()
        val result = runBlocking {
            scheduler.scheduleRecording(1, "ch1", "News", "http://127.0.0.1/live.ts", null, null, null, now, now + 60_000)
        }
        // The cast fails the test if the result holds any other exception; the refusal reports
        // limit 1 with 1 in use, and no row was stored.
        val refused = result.exceptionOrNull() as ConnectionLimitException
        assertEquals(1, refused.maxConnections)
        assertEquals(1, refused.connectionsInUse)
        assertTrue(runBlocking { dao.getAll() }.isEmpty())
    }
}
