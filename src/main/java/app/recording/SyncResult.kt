package app.recording

import com.brivetor.app.data.recording.RecordingService

/** Injector of the services on the service component. */
interface SyncResult {
    fun injectRecordingService(service: RecordingService)
}
