package app.recording

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * When "delete oldest recording" is on: remove the oldest saved
 * recording. Returns whether one was deleted.
 */
internal class DeleteOldestRecording(private val repository: RecordingScheduler) {
    suspend fun run(): Boolean {
        // Off by default: an unset preference means nothing is deleted.
        val enabled = repository.appPreferences.sharedPreferences.getBoolean(
            "recording_delete_oldest",
            false,
        )
        if (!enabled) return false
        // A failed read counts as no recordings, so the result is false.
        val all = try {
            repository.recordingDao.observeRecordingsForProfile(repository.profiles.currentProfileId()).first()
        } catch (_: Throwable) {
            emptyList()
        }
        // Only finished recordings that have a file are candidates.
        val victim = all
            .filter { it.state == "done" && it.fileUri != null }
            .minByOrNull { it.startAtMillis }
        // The earliest startAtMillis wins. On a tie, minByOrNull keeps the first in list order.
        return if (victim != null) {
            Log.i("Recordings", "drive nearly full — removing the oldest recording: ${victim.title}")
            val id = victim.id
            // True is returned once the deleter finishes on the IO dispatcher.
            withContext(Dispatchers.IO) { RecordingFileDeleter(repository, id).run() }
            true
        } else {
            false
        }
    }
}
