package app.recording

/**
 * If the recording is still in `state=recording`, stop it first;
 * then run the DAO update for its row.
 */
internal class FinalizeRecording(private val repository: RecordingScheduler, private val recordingId: Long) {
    suspend fun run() {
        val row = repository.recordingDao.getRecordingById(recordingId) ?: return
        // An active recording's service is stopped before its row is finalized. An unknown id does
        // nothing.
        if (row.state == "recording") repository.stopRecordingService(recordingId)
        repository.recordingDao.finish(recordingId, "done", System.currentTimeMillis(), row.bytes, null)
    }
}
