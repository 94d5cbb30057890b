package com.brivetor.app.data.recording

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.RecordingEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import recording.RecordingAlarmScheduler
import support.OpenHelperFactory

@RunWith(RobolectricTestRunner::class)
class RecordingBootReceiverTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java)
        .openHelperFactory(OpenHelperFactory(16)).build()

    @After fun close() = db.close()

    private fun booking(start: Long, end: Long) = RecordingEntity(
        kind = "live", state = "waiting", playlistId = 1, title = "News", sourceUrl = "http://127.0.0.1/live.ts",
        startAtMillis = start, endAtMillis = end,
    )

    @Test
    fun bootArmsTheAlarmForTheEarliestBookingStillAhead() {
        val now = System.currentTimeMillis()
        val dao = db.recordingDao()
        val missed = runBlocking {
            dao.insertRecording(booking(now + 7_200_000, now + 9_000_000))
            dao.insertRecording(booking(now + 3_600_000, now + 5_400_000))
            dao.insertRecording(booking(now - 7_200_000, now - 3_600_000))
        }
        val scheduler = RecordingAlarmScheduler(context, dao)
        val receiver = RecordingBootReceiver().also { it.scheduler = scheduler }
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_BOOT_COMPLETED), Context.RECEIVER_NOT_EXPORTED)
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idle()

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val deadline = System.currentTimeMillis() + 5_000
        while (alarms.peekNextScheduledAlarm() == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(now + 3_600_000, alarm.triggerAtMs)
        assertEquals("com.brivetor.app.data.recording.RecordingAlarmReceiver",
            shadowOf(alarm.operation).savedIntent.component?.className)

        // the booking that ended while the device was off is closed as failed
        runBlocking { scheduler.clearExpired() }
        assertEquals("failed", runBlocking { dao.getRecordingById(missed) }!!.state)
    }
}
