/*
 * Checks, under Robolectric, that a boot broadcast makes the app arm an alarm for the soonest
 * booking still in the future, and that the recording scheduler's clearExpired then marks a
 * booking that already ended as failed. The bookings are written through the DAO taken from the
 * application's own dependency graph, so the boot receiver reads the same database the test fills.
 * The test sends ACTION_BOOT_COMPLETED, drains the main looper and then polls the shadow
 * AlarmManager, because the alarm can appear after the looper has gone idle.
 */
package com.brivetor.app.data.recording

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.di.AppComponent
import com.brivetor.app.IPTVApplication
import com.brivetor.app.data.local.entity.RecordingEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordingBootReceiverTest {
    private val context = ApplicationProvider.getApplicationContext<IPTVApplication>()
    // the app's singleton graph, as the manifest's receiver gets it
    private val graph = context.generatedComponent() as AppComponent

    private fun booking(start: Long, end: Long) = RecordingEntity(
        kind = "live", state = "waiting", playlistId = 1, title = "News", sourceUrl = "http://127.0.0.1/live.ts",
        startAtMillis = start, endAtMillis = end,
    )

    @Test
    fun bootArmsTheAlarmForTheEarliestBookingStillAhead() {
        val now = System.currentTimeMillis()
        val dao = graph.recordingDao()
        // runBlocking returns its last expression, so missed is the id of the last insert: the
        // booking that ran from two hours ago to one hour ago.
        val missed = runBlocking {
            dao.insertRecording(booking(now + 7_200_000, now + 9_000_000))
            // Of the three bookings, this one starts earliest among those still ahead, one hour
            // (3,600,000 ms) from now, so its start is the trigger time expected below.
            dao.insertRecording(booking(now + 3_600_000, now + 5_400_000))
            dao.insertRecording(booking(now - 7_200_000, now - 3_600_000))
        }
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idle()

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val deadline = System.currentTimeMillis() + 5_000
        // Polls every 20 ms for up to five seconds before giving up and letting the assertion
        // fail.
        while (alarms.peekNextScheduledAlarm() == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(now + 3_600_000, alarm.triggerAtMs)
        // The alarm's PendingIntent must target RecordingAlarmReceiver, matched by its class name.
        assertEquals("com.brivetor.app.data.recording.RecordingAlarmReceiver",
            shadowOf(alarm.operation).savedIntent.component?.className)

        // the booking that ended while the device was off is closed as failed
        runBlocking { graph.recordingAlarmSchedulerProvider.get().clearExpired() }
        assertEquals("failed", runBlocking { dao.getRecordingById(missed) }!!.state)
    }
}
