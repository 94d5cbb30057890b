/*
 * Asks the repository to cancel one recording by id, on the caller's dispatcher.
 */
package app.recording.settings

internal class DeleteRecordingJob(private val viewModel: RecordingViewModel, private val recordingId: Long) {
    public suspend fun run() {
        viewModel.repository.cancelRecording(recordingId)
    }
}
