/*
 * Calls RecordingManager.monitorRecording once on each invocation, just as SchedulerStart does.
 */
package app.recording

import kotlinx.coroutines.CoroutineScope

class SchedulerTick(private val recorder: RecordingManager) {
    suspend operator fun invoke(scope: CoroutineScope) {
        recorder.monitorRecording()
    }
}
