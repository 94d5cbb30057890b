package com.brivetor.app.data.recording

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import recording.RecordingAlarmScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.recording.BootRecordingStarter

/**
 * Hands recording scheduling back to [RecordingAlarmScheduler] after a reboot or an app update.
 */
@AndroidEntryPoint
class RecordingBootReceiver : Hilt_RecordingBootReceiver() {

    @Inject
    lateinit var scheduler: RecordingAlarmScheduler

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Only boot and package-replaced broadcasts reach reconcile. Any other action returns
        // without calling goAsync.
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
            -> {
                val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
                // Keeps the broadcast pending until the boot work has finished, after which finish
                // releases it.
                val pending = goAsync()
                scope.launch { BootRecordingStarter(pending, this@RecordingBootReceiver, context).run() }
            }
        }
    }
}
