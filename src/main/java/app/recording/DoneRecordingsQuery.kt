/*
 * Lists the current profile's done recordings, keeping only those with a non-blank file URI whose
 * file storage still reports as existing.
 */
package app.recording

import com.brivetor.app.data.local.entity.RecordingEntity

/** Finished recordings of the current profile whose file still exists. */
internal class DoneRecordingsQuery(private val repository: RecordingScheduler) {

    suspend fun query(): List<RecordingEntity> {
        repository.ensureReady()
        // Any failure, from the DAO or from a file check, yields an empty list, never a partial
        // one.
        return runCatching {
            repository.recordingDao.getDoneRecordings(repository.profiles.currentProfileId())
                .filter { recording ->
                    val filePath = recording.fileUri?.takeIf { it.isNotBlank() }
                    filePath != null && repository.storage.fileExists(filePath)
                }
        }.getOrDefault(emptyList())
    }
}
