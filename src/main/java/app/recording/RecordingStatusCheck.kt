package app.recording

/**
 * Moves the stop time of a recording that is running, or sets the times of one that is waiting
 * and schedules the next; false when the recording is gone, already past its stop time, or in
 * any other state.
 */
internal class RecordingStatusCheck(
    private val repository: RecordingScheduler,
    private val recordingId: Long,
    private val stopAtMillis: Long,
    private val startedAtMillis: Long,
    private val filePath: String?,
) {

    suspend fun check(): Boolean {
        val dao = repository.recordingDao
        val current = dao.getRecordingById(recordingId) ?: return false
        when (current.state) {
            "recording" -> {
                // A stop time already past leaves the row unchanged.
                if (stopAtMillis <= System.currentTimeMillis()) return false
                dao.updateStopTime(recordingId, stopAtMillis)
                return true
            }
            "waiting" -> {
                // Writes back a copy of the row with the same id and other fields, changing only
                // times and file.
                dao.insertRecording(
                    current.copy(
                        startedAtMillis = startedAtMillis,
                        stoppedAtMillis = stopAtMillis,
                        fileUri = filePath,
                    ),
                )
                // The next schedule is computed only after the row is written.
                repository.scheduler.scheduleNext()
                return true
            }
            else -> return false
        }
    }
}
