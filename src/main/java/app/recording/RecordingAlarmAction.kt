/*
 * Does the work of one alarm broadcast: it calls scheduleNext on the receiver's scheduler,
 * swallows any exception from it, and then finishes the pending result so the broadcast completes.
 */
package app.recording

import android.content.BroadcastReceiver
import com.brivetor.app.data.recording.RecordingAlarmReceiver

class RecordingAlarmAction(
    private val pendingResult: BroadcastReceiver.PendingResult,
    private val receiver: RecordingAlarmReceiver,
) {
    suspend fun run() {
        runCatching {
            receiver.scheduler.scheduleNext()
        }
        // The broadcast is finished even when rescheduling failed.
        pendingResult.finish()
    }
}
