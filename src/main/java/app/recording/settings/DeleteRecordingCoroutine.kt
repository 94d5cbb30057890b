/*
 * Runs RecordingFileDeleter.delete for one recording id on the IO dispatcher, so the suspending
 * caller waits without blocking its own thread.
 */
package app.recording.settings

import app.recording.RecordingFileDeleter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteRecordingCoroutine(
    private val viewModel: RecordingViewModel,
    private val recordingId: Long,
) {
    public suspend fun run() {
        withContext(Dispatchers.IO) { RecordingFileDeleter(viewModel.repository, recordingId).delete() }
    }
}
