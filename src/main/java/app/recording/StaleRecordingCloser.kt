package app.recording

import android.util.Log

/**
 * Closes recordings a restart left open.
 */
internal class StaleRecordingCloser(private val repository: RecordingScheduler) {

    /**
     * Rows still marked as recording, other than the tap's current one, are closed: as 'done' when
     * they have bytes and a file, as 'failed' otherwise.
     */
    suspend fun closeStale() {
        // One timestamp is shared, so every row closed in this pass gets the same stop time.
        val now = System.currentTimeMillis()
        // If the query throws, the list is empty and nothing is closed.
        val current = runCatching { repository.recordingDao.getWaitingRecordings() }
            .getOrDefault(emptyList()).filter { it.state == "recording" }
        val active = repository.recordingTap.activeRecording?.recordingId
        for (recording in current) {
            // The active recording's row is skipped. With no active
            // recording nothing is skipped.
            if (recording.id == active) continue
            // A row with a file but zero bytes is still marked failed.
            val usable = recording.bytes > 0L && recording.fileUri != null
            Log.i(
                "Recordings",
                "closing a recording left open by a restart: ${recording.title}, kept=$usable",
            )
            repository.recordingDao.updateRecording(
                recording.id,
                if (usable) "done" else "failed",
                now,
                recording.bytes,
                if (usable) null else "The box restarted while this was recording.",
            )
        }
    }
}
