/*
 * Calls RecordingManager.monitorRecording once each time it is invoked.
 */
package app.recording

import kotlinx.coroutines.CoroutineScope

class SchedulerStart(private val recorder: RecordingManager) {
    suspend operator fun invoke(scope: CoroutineScope) {
        recorder.monitorRecording()
    }
}
