/*
 * Stops the recording as done when the drive refuses a write, passing a note for the user and a
 * separate, shorter reason.
 */
package app.recording

import kotlinx.coroutines.CoroutineScope

class DriveFailureHandler(private val recorder: RecordingManager) {
    suspend operator fun invoke(scope: CoroutineScope) {
        recorder.stopRecording(
            status = "done",
            note = "The drive stopped accepting the recording.",
            reason = "the drive refused a write",
        )
    }
}
