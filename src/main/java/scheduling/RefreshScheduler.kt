package scheduling

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.brivetor.app.data.refresh.NightlyRefreshService
import java.util.Calendar
import preferences.RefreshPrefs

/**
 * Arms NightlyRefreshService through JobScheduler for the next refresh time: each "HH:mm" of the
 * refresh settings' `refresh_times`, or 03:00 when none is set.
 */
class RefreshScheduler(private val context: Context) {
    private val store = context.getSharedPreferences(RefreshPrefs.NAME, Context.MODE_PRIVATE)

    /** [ran] is false for a run deferred because the app was in front: that run stays suppressed (flag set). */
    fun scheduleNext(ran: Boolean) {
        if (!ran) store.edit().putBoolean(KEY_SUPPRESSED, true).apply()
        val now = System.currentTimeMillis()
        val job = JobInfo.Builder(JOB_ID, ComponentName(context, NightlyRefreshService::class.java))
            .setMinimumLatency(nextSlot(now) - now)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .build()
        context.getSystemService(JobScheduler::class.java).schedule(job)
    }

    fun clearSuppressFlag() {
        store.edit().remove(KEY_SUPPRESSED).apply()
    }

    /** The run now stands for every slot missed since the last one; it is noted and the next slot armed. */
    fun catchUpMissedTimes() {
        store.edit().putLong(KEY_LAST_RUN, System.currentTimeMillis()).apply()
        scheduleNext(true)
    }

    private fun nextSlot(now: Long): Long {
        val times = store.getStringSet("refresh_times", null).orEmpty().ifEmpty { setOf("03:00") }
        return times.mapNotNull { time ->
            val (hour, minute) = time.split(":").mapNotNull { it.trim().toIntOrNull() }.takeIf { it.size == 2 } ?: return@mapNotNull null
            Calendar.getInstance().apply {
                timeInMillis = now
                set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                if (timeInMillis <= now) add(Calendar.DAY_OF_YEAR, 1)
            }.timeInMillis
        }.minOrNull() ?: (now + DAY_MS)
    }

    companion object {
        const val JOB_ID = 0x6e72
        private const val KEY_SUPPRESSED = "suppressed"
        private const val KEY_LAST_RUN = "last_run"
        private const val DAY_MS = 24L * 60 * 60 * 1000
    }
}
