package com.brivetor.app.data.recording

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.recording.RecordingEntryPoint
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager

/** The base Hilt generates for [RecordingAlarmReceiver] (no annotation processor runs here): the singleton component fills its field on the first broadcast. */
abstract class Hilt_RecordingAlarmReceiver : BroadcastReceiver() {
    @Volatile private var injected = false

    override fun onReceive(context: Context, intent: Intent) {
        if (!injected) {
            (BroadcastReceiverComponentManager.generatedComponent(context) as RecordingEntryPoint).injectRecordingAlarmReceiver(this as RecordingAlarmReceiver)
            injected = true
        }
    }
}
