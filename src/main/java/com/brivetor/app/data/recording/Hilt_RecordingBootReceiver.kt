package com.brivetor.app.data.recording

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.recording.RecordingComponentBuilder
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager

/** The base Hilt generates for [RecordingBootReceiver] (no annotation processor runs here): the singleton component fills its field on the first broadcast. */
abstract class Hilt_RecordingBootReceiver : BroadcastReceiver() {
    @Volatile private var injected = false

    override fun onReceive(context: Context, intent: Intent) {
        if (!injected) {
            (BroadcastReceiverComponentManager.generatedComponent(context) as RecordingComponentBuilder).injectRecordingBootReceiver(this as RecordingBootReceiver)
            injected = true
        }
    }
}
