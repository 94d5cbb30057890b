/*
 * Runs FinalizeRecording for one recording id against the view model's repository on the IO
 * dispatcher, suspending until it returns.
 */
package app.recording.settings

import app.recording.FinalizeRecording
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteAllRecordingsCoroutine(
    private val viewModel: RecordingViewModel,
    private val recordingId: Long,
) {
    public suspend fun run() {
        withContext(Dispatchers.IO) { FinalizeRecording(viewModel.repository, recordingId).run() }
    }
}
