package com.brivetor.app.data.recording

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import recording.RecordingAlarmScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.recording.RecordingAlarmAction

/**
 * Starts [RecordingService] when a scheduled recording alarm fires, then hands the rest of the
 * work to [RecordingAlarmScheduler] off the main thread.
 */
@AndroidEntryPoint
class RecordingAlarmReceiver : Hilt_RecordingAlarmReceiver() {

    @Inject
    lateinit var scheduler: RecordingAlarmScheduler

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // A new scope per broadcast, tied to no receiver lifetime, because the receiver instance
        // can be dropped once onReceive returns.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // goAsync keeps the broadcast pending after onReceive returns. finish is called only once
        // reconcile completes.
        val pending = goAsync()
        // The system may refuse to start a foreground service from the background; log and go on.
        runCatching {
            ContextCompat.startForegroundService(
                context,
                Intent(context, RecordingService::class.java).setAction("com.brivetor.app.recording.START"),
            )
        }.onFailure { error ->
            Log.w(
                "RecordingScheduler",
                "the system would not let a recording start in the background: $error",
            )
        }
        // Reconcile runs on IO after the service start attempt, so scheduling still catches up
        // when the start was refused.
        scope.launch { RecordingAlarmAction(pending, this@RecordingAlarmReceiver).run() }
    }
}
