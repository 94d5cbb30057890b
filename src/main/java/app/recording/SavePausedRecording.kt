/*
 * Inserts one row for the current profile that records a paused channel's file as a finished live
 * recording. Both durations are set to durationMillis, and the file's URI, name and size come from
 * the File.
 */
package app.recording

import android.net.Uri
import android.util.Log
import com.brivetor.app.data.local.entity.RecordingEntity
import java.io.File

/**
 * Saves the file of a paused channel as a finished `live` recording
 * (state=`done`) so it appears in the Recordings screen.
 */
internal class SavePausedRecording(
    private val repository: RecordingScheduler,
    private val channelName: String?,
    private val file: File,
    private val startMillis: Long,
    private val title: String,
    private val sourceUri: String,
    private val durationMillis: Long,
) {
    suspend fun run(): Int {
        val now = System.currentTimeMillis()
        val profileId = repository.profiles.currentProfileId()
        // channelId falls back to an empty string when channelName is null, and fileSize becomes 0
        // if length() throws.
        val row = RecordingEntity(
            profileId = profileId,
            kind = "live",
            state = "done",
            startAtMillis = startMillis,
            title = title,
            channelName = channelName,
            sourceUrl = sourceUri,
            channelId = channelName ?: "",
            logoUrl = null,
            description = "",
            durationMillis = durationMillis,
            actualDurationMillis = durationMillis,
            createdAtMillis = now,
            fileUri = Uri.fromFile(file).toString(),
            fileName = file.name,
            fileSize = runCatching { file.length() }.getOrDefault(0L),
        )
        repository.recordingDao.insertRecording(row)
        // The returned Int is the result of Log.i, not a row id.
        return Log.i("Recordings", "kept a paused channel: ${file.name}")
    }
}
