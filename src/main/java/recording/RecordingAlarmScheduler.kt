package recording

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import app.data.query.RecordingDao
import com.brivetor.app.data.local.entity.RecordingEntity

/**
 * Keeps one alarm armed for the earliest waiting recording. The alarm wakes RecordingAlarmReceiver,
 * which starts the recording service and arms the next one; boot and app updates re-arm it through
 * RecordingBootReceiver.
 */
class RecordingAlarmScheduler(private val context: Context, private val recordingDao: RecordingDao) {

    suspend fun scheduleNext() {
        val now = System.currentTimeMillis()
        // A booking whose end has passed is not armed; one already due fires at once.
        val next = recordingDao.getWaitingRecordings()
            .firstOrNull { it.state == RecordingEntity.STATE_WAITING && (it.endAtMillis <= 0 || it.endAtMillis > now) }
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        val intent = Intent(ACTION_ALARM).setComponent(ComponentName(context.packageName, RECEIVER))
        val pending = PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        if (next == null) {
            alarmManager.cancel(pending)
            return
        }
        val at = maxOf(next.startAtMillis, now)
        // Without the exact-alarm permission the system may delay the alarm a little.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pending)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pending)
        }
    }

    /** Bookings that ended while nothing recorded them (device off, alarm missed) are marked failed. */
    suspend fun clearExpired() {
        val now = System.currentTimeMillis()
        recordingDao.getWaitingRecordings()
            .filter { it.state == RecordingEntity.STATE_WAITING && it.endAtMillis in 1..now }
            .forEach { recordingDao.updateState(it.id, RecordingEntity.STATE_FAILED, "missed: the device was off or asleep") }
    }

    private companion object {
        const val ACTION_ALARM = "com.brivetor.app.recording.ALARM"
        const val RECEIVER = "com.brivetor.app.data.recording.RecordingAlarmReceiver"
    }
}
