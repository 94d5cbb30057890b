package app.recording

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.network2.TmdbApi
import app.sync2.ProfileRepository
import app.sync2.SessionRegistry
import app.sync2.TmdbRepository
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.recording.RecordingAlarmReceiver
import com.brivetor.app.data.recording.RecordingService
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import recording.RecordingAlarmScheduler
import retrofit2.Retrofit
import support.OpenHelperFactory

@RunWith(RobolectricTestRunner::class)
class RecordingSchedulerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java)
        .openHelperFactory(OpenHelperFactory(16)).build()
    private val dao = db.recordingDao()
    private val prefs = AppPreferences(context)
    private val storage = RecordingStorage(context, prefs, SmbRecordingStorage(prefs))
    private val alarms = RecordingAlarmScheduler(context, dao)
    private val gate = SessionRegistry()
    private val manager = RecordingManager(dao, storage)
    private val scheduler = RecordingScheduler(
        context, dao, storage, gate, alarms, prefs,
        ProfileRepository(db.profileDao(), prefs, CoroutineScope(Dispatchers.IO)), TmdbRepository(Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(TmdbApi::class.java), prefs), manager,
    )
    private val stream = ByteArray(48_000) { (it % 251).toByte() }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/live.ts") { ex -> ex.sendResponseHeaders(200, stream.size.toLong()); ex.responseBody.use { it.write(stream) } }
        start()
    }

    @After fun close() { server.stop(0); db.close() }

    @Test
    fun aBookedProgrammeArmsTheAlarmAndTheServiceRecordsItWhenItFires() {
        val start = System.currentTimeMillis() + 1_500
        val url = "http://127.0.0.1:${server.address.port}/live.ts"
        val booked = runBlocking {
            scheduler.scheduleRecording(1, "ch1", "News", url, null, "Channel One", null, start, start + 2_500, withPadding = false)
        }.getOrThrow()
        val shadowAlarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val alarm = shadowAlarms.peekNextScheduledAlarm()!!
        assertEquals(start, alarm.triggerAtMs)

        // the alarm fires: its receiver starts the recording service
        Thread.sleep((start - System.currentTimeMillis() + 100).coerceAtLeast(0))
        val receiver = RecordingAlarmReceiver().also { it.scheduler = alarms }
        // the manifest's receiver gets no injected fields here (no DI in the test): only this one hears the alarm
        shadowOf(context as android.app.Application).registeredReceivers.map { it.broadcastReceiver }
            .filterIsInstance<RecordingAlarmReceiver>().forEach { context.unregisterReceiver(it) }
        context.registerReceiver(receiver, IntentFilter("com.brivetor.app.recording.ALARM"), Context.RECEIVER_NOT_EXPORTED)
        context.sendBroadcast(Intent(shadowOf(alarm.operation).savedIntent).setComponent(null).setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(context as android.app.Application).nextStartedService
        assertEquals(RecordingService::class.java.name, started.component?.className)

        val controller = Robolectric.buildService(RecordingService::class.java, started)
        controller.get().also {
            it.dao = dao; it.storage = storage; it.recorder = HlsDownloader(OkHttpClient()); it.connectionGate = gate
            it.scheduler = scheduler; it.tap = manager; it.expiredCleaner = alarms
        }
        controller.create().startCommand(0, 1)
        val deadline = System.currentTimeMillis() + 15_000
        while (runBlocking { dao.getRecordingById(booked.id) }!!.state != "done" && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
        }
        val row = runBlocking { dao.getRecordingById(booked.id) }!!
        assertEquals("done", row.state)
        val file = File(android.net.Uri.parse(row.fileUri).path!!)
        assertTrue(row.bytes >= stream.size && file.length() == row.bytes)
        assertArrayEquals(stream, file.readBytes().copyOf(stream.size))
        assertTrue(gate.sessions.isEmpty())
    }

    @Test
    fun aRecordingPastTheConnectionLimitIsRefused() {
        prefs.profilePrefs.edit().putInt("connection_limit_custom", 1).apply()
        gate.register("Player: Channel One")
        val now = System.currentTimeMillis()
        val result = runBlocking {
            scheduler.scheduleRecording(1, "ch1", "News", "http://127.0.0.1/live.ts", null, null, null, now, now + 60_000)
        }
        val refused = result.exceptionOrNull() as ConnectionLimitException
        assertEquals(1, refused.maxConnections)
        assertEquals(1, refused.connectionsInUse)
        assertTrue(runBlocking { dao.getAll() }.isEmpty())
    }
}
