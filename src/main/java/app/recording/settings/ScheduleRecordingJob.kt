/*
 * Passes RecordingStatusCheck, built from the repository, the recording id, both times, the title
 * and null, as the block that withContext runs on the IO dispatcher.
 */
package app.recording.settings

import app.recording.RecordingStatusCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScheduleRecordingJob(
    private val viewModel: RecordingViewModel,
    private val recordingId: Long,
    private val startTime: Long,
    private val endTime: Long,
    private val title: String,
) {
    public suspend fun run() {
        // The end time comes before the start time in this argument list.
        withContext(Dispatchers.IO, RecordingStatusCheck(viewModel.repository, recordingId, endTime, startTime, title, null))
    }
}
