package app.recording

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import com.brivetor.app.data.recording.RecordingBootReceiver
import com.brivetor.app.data.recording.RecordingService

/**
 * Work done after the phone reboots. On Android 14+ the scheduler takes
 * over; on older versions the recording service is started here.
 * The broadcast is finished either way.
 */
internal class BootRecordingStarter(
    private val pendingResult: BroadcastReceiver.PendingResult,
    private val receiver: RecordingBootReceiver,
    private val context: Context,
) {
    /**
     * finish() below is always reached, because each step catches its own failure; an error in
     * either is dropped.
     */
    suspend fun run() {
        // A failure here must not stop the rest.
        runCatching { receiver.scheduler.scheduleNext() }

        runCatching {
            // On API 34 and up the service is not started from here; only expired entries are
            // cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                receiver.scheduler.clearExpired()
            } else {
                ContextCompat.startForegroundService(
                    context,
                    Intent(context, RecordingService::class.java)
                        .setAction("com.brivetor.app.recording.START"),
                )
            }
        }
        // The boot broadcast stays pending until this call, so it runs once on every path.
        pendingResult.finish()
    }
}
