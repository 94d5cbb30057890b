/*
 * Ends the recording as done, with the reason "player stopped", whenever it is invoked.
 */
package app.recording

import kotlinx.coroutines.CoroutineScope

class PlayerStopHandler(private val recorder: RecordingManager) {
    suspend operator fun invoke(scope: CoroutineScope) {
        recorder.stopRecording(
            status = "done",
            reason = "player stopped",
        )
    }
}
