/*
 * Runs at most one recording at a time, started either by having the mpv engine record the stream
 * it plays or by opening a new file in storage behind a buffered output stream. Each start first
 * closes any current session, marks the database row, publishes the new session under the lock and
 * launches a monitor coroutine. The monitor polls every five seconds to update the byte count, and
 * closes the session once its end time passes or free space drops below 200 MiB. Closing clears
 * the session under the lock, stops the monitor, ends mpv recording or closes the stream, stores
 * the final status, and then notifies the callbacks.
 */
package app.recording

import android.net.Uri
import android.util.Log
import app.data.query.RecordingDao
import app.player2.EngineHolder
import app.player2.MpvEngine
import com.brivetor.app.data.local.entity.RecordingEntity
import dev.jdtech.mpv.MPVLib
import files.FileNames
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordingManager(
    private val database: RecordingDao,
    private val storage: RecordingStorage
) {
    
    companion object {
        // Content types of playlists and manifests rather than of the media itself.
        val PLAYLIST_MIME_TYPES = setOf(
            "application/vnd.apple.mpegurl",
            "application/x-mpegurl",
            "audio/mpegurl",
            "audio/x-mpegurl",
            "application/dash+xml",
            "application/json",
            "application/xml"
        )

        @JvmStatic
        fun isPlayableMedia(uri: Uri, mimeType: String?): Boolean {
            // Parameters after ';' are dropped and case is folded, so "Application/X-MpegURL;
            // charset=utf-8" becomes "application/x-mpegurl" and is rejected, while "video/mp2t"
            // is accepted.
            val normalizedMime = mimeType.orEmpty().lowercase().substringBefore(';').trim()
            if (normalizedMime.isNotEmpty()) {
                return normalizedMime !in PLAYLIST_MIME_TYPES && !normalizedMime.startsWith("text/")
            }
            // With no content type, only the path suffix decides, and a URI without a path yields
            // an empty string, which counts as playable.
            val path = uri.path.orEmpty().lowercase()
            return !path.endsWith(".m3u8") && !path.endsWith(".mpd") && !path.endsWith(".key")
        }
    }

    /**
     * The SupervisorJob keeps one failed monitor job from cancelling the scope and any later
     * monitors.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var recordingJob: Job? = null
    /**
     * Guards activeRecording, so that sessions are swapped and taken as a whole.
     */
    val lock = Any()
    var activeRecording: RecordingSession? = null
    
    /**
     * Callbacks may be set from other threads, and each call runs inside runCatching, so a
     * listener that throws cannot abort a start or a stop.
     */
    @Volatile
    var onStateChanged: ((Boolean) -> Unit)? = null
    @Volatile
    var onRecordingClosed: (() -> Unit)? = null
    /** Set by RecordingScheduler: hands a recording id to the recording service. */
    @Volatile
    var onHandOff: ((Long) -> Unit)? = null

    /**
     * The loop ends on the first pass that finds no session, so a stop made elsewhere ends it
     * within five seconds.
     */
    private suspend fun monitorRecording() {
        var checkCount = 0
        while (true) {
            delay(5000) // Check every 5 seconds
            val rec = synchronized(lock) { activeRecording } ?: return
            // Only engine sessions carry a file name, and if reading the length fails the previous
            // count is kept.
            rec.fileName?.let { fileName ->
                rec.bytesWritten = runCatching { File(fileName).length() }.getOrDefault(rec.bytesWritten)
            }
            database.updateBytesWritten(rec.recordingId, rec.bytesWritten)
            checkCount++
            if (checkCount % 3 == 0) {
                val mb: Long = rec.bytesWritten / 1024 / 1024
                Log.i("Recordings", "recording ${rec.recordingId}: $mb MB so far")
            }
            val endTime = rec.endTime
            // An end time of zero or below never matches, so such a session runs until it is
            // stopped.
            if (endTime in 1..System.currentTimeMillis()) {
                stopRecording(reason = "reached its end time")
                return
            }
            // A failed query yields -1, which skips the check; the limit is 209,715,200 bytes.
            val free = runCatching { storage.getFreeSpace(rec.uri) }.getOrDefault(-1L)
            if (free in 0 until 200L * 1024 * 1024) {
                Log.i("Recordings", "drive nearly full \u2014 closing the recording")
                stopRecording("done", "The drive filled up, so the recording was closed here.", "the drive filled up")
                return
            }
        }
    }
    
    /**
     * Has mpv record the stream it is playing. Returns false when the engine could
     * not start recording.
     */
    suspend fun startFromEngineStream(
        recording: RecordingEntity,
        channelId: String,
        playback: LocalRecordingFile,
        engine: EngineHolder
    ): Boolean {
        // The previous recording is closed even when the engine then refuses, and in that case the
        // method returns false with no session active.
        stopRecording(reason = "a new recording started")
        // The holder's engine must be an MpvEngine, because the cast throws otherwise.
        if (!(engine.engine as MpvEngine).startRecording(playback.path)) return false

        database.markRecording(recording.id, playback.uri, playback.name, System.currentTimeMillis())
        synchronized(lock) {
            activeRecording = RecordingSession(
                recordingId = recording.id,
                channelId = channelId,
                output = null,
                sink = engine,
                fileName = playback.path,
                uri = playback.uri,
                endTime = recording.endAtMillis
            )
        }
        // Launched only after the session is stored, so the monitor's first pass finds it.
        recordingJob = scope.launch { monitorRecording() }
        runCatching { onStateChanged?.invoke(true) }
        Log.i("Recordings", "engine is recording the stream it is playing: ${recording.title}")
        return true
    }

    /**
     * Records the stream that is already playing by writing its bytes to a new file
     * in storage. Returns false when no file could be opened.
     */
    suspend fun startFromTappedStream(
        recording: RecordingEntity,
        channelId: String
    ): Boolean {
        stopRecording(reason = "a new recording started")

        // Null parts are dropped, so a channel "News" with no title gives "News", and with a title
        // "Evening" gives "News - Evening".
        val title = listOfNotNull(recording.channelName, recording.title).joinToString(" - ")
        val stamp = SimpleDateFormat("yyyy-MM-dd HH-mm", Locale.US).format(Date(recording.startAtMillis))
        val fileName = FileNames.build("$title $stamp", "ts")

        // If no file can be created, false is returned and no new session exists.
        val stream = withContext(Dispatchers.IO) {
            storage.createRecording(fileName)
        } ?: return false

        database.markRecording(recording.id, stream.uri, stream.name, System.currentTimeMillis())
        synchronized(lock) {
            activeRecording = RecordingSession(
                recordingId = recording.id,
                channelId = channelId,
                output = stream.stream.buffered(256 * 1024),
                sink = null,
                fileName = null,
                uri = stream.uri,
                endTime = recording.endAtMillis
            )
        }
        recordingJob = scope.launch { monitorRecording() }
        runCatching { onStateChanged?.invoke(true) }
        Log.i("Recordings", "recording from the stream already playing: ${recording.title}")
        return true
    }

    suspend fun stopRecording(
        status: String = "done",
        note: String? = null,
        reason: String = "asked"
    ) {
        // Taking and clearing the session in one locked step means that, of concurrent stops, only
        // one proceeds and the others return at once.
        val target: RecordingSession = synchronized(lock) {
            val current = activeRecording ?: return
            activeRecording = null
            current
        }
        
        recordingJob?.cancel()
        recordingJob = null
        // Recording is turned off by setting stream-record to an empty string, only while the
        // engine is initialized, and any error is ignored.
        target.sink?.let { engine ->
            runCatching {
                if ((engine.engine as MpvEngine).initialized) {
                    runCatching { MPVLib.setPropertyString("stream-record", "") }
                }
            }
        }
        
        // Close the output stream if present, then take the size of what reached the file.
        target.output?.let { output ->
            runCatching { output.flush() }
            runCatching { output.close() }
        }
        // Engine recordings are measured again after stopping, so the stored size counts
        // everything mpv wrote.
        target.fileName?.let { fileName ->
            target.bytesWritten = runCatching { File(fileName).length() }.getOrDefault(target.bytesWritten)
        }
        
        // A recording with zero bytes is stored as "failed" with a fixed note, whatever status and
        // note the caller passed.
        val saved = target.bytesWritten > 0
        val storedStatus = if (saved) status else "failed"
        val nowMillis = System.currentTimeMillis()
        val summary = if (saved) note else "Nothing arrived from the channel before this ended."
        
        database.finish(target.recordingId, storedStatus, nowMillis, target.bytesWritten, summary)
        Log.i("Recordings", "tapped recording closed ($reason): ${target.bytesWritten} bytes")
        runCatching { onStateChanged?.invoke(false) }
        runCatching { onRecordingClosed?.invoke() }
    }
    
    /**
     * Returns the channel of the current session, or null when nothing is recording.
     */
    fun getActiveChannelId(): String? {
        return activeRecording?.channelId
    }

    /** Set by the live player: the id of the channel it is playing, or null. */
    @Volatile
    var playingChannelSupplier: (() -> String?)? = null
}
