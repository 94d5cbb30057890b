/*
 * Removes one recording: it stops the recording's service if it is still running, tries to delete
 * the file from an SMB share, a content provider or a plain path, and then deletes the row whether
 * or not the file went.
 */
package app.recording

import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import java.io.File

/** Deletes a recording's file and its row. */
internal class RecordingFileDeleter(private val repository: RecordingScheduler, private val recordingId: Long) {

    suspend fun delete() {
        val recording = repository.recordingDao.getRecordingById(recordingId) ?: return
        if (recording.state == "recording") {
            repository.stopRecordingService(recordingId)
        }
        // A recording with no file URI counts as deleted, so no warning is logged for it.
        val deleted = recording.fileUri?.let { deleteFile(it) } ?: true
        if (!deleted) Log.w("RecordingRepository", "file not removed for recording $recordingId: ${recording.fileUri}")
        repository.recordingDao.deleteRecording(recordingId)
    }

    private fun deleteFile(fileUri: String): Boolean {
        return runCatching {
            // An exception in any branch becomes false, so delete still goes on to remove the row.
            if (SmbRecordingStorage.isSmbUri(fileUri)) return@runCatching repository.storage.networkShare.deleteFile(fileUri)
            val uri = Uri.parse(fileUri)
            when (uri.scheme) {
                "content" -> DocumentsContract.deleteDocument(repository.storage.context.contentResolver, uri)
                "file" -> uri.path?.let { File(it).delete() } ?: false
                else -> false
            }
        }.getOrDefault(false)
    }
}
