package com.brivetor.app.data.recording

import android.app.Service
import app.recording.SyncResult
import dagger.hilt.android.internal.managers.ServiceComponentManager

/** The base Hilt generates for [RecordingService] (no annotation processor runs here): the service component fills its fields in onCreate. */
abstract class Hilt_RecordingService : Service() {
    private var injected = false

    override fun onCreate() {
        if (!injected) {
            injected = true
            (ServiceComponentManager(this).generatedComponent() as SyncResult).injectRecordingService(this as RecordingService)
        }
        super.onCreate()
    }
}
