/*
 * Books, starts and stops recordings for the current profile, storing each as a RecordingEntity
 * row. Most entry points check for a selected storage destination and at least 200 MiB free, may
 * check the connection limit, and insert a row in state "waiting". From there the row goes one of
 * three ways: the foreground RecordingService starts it by id, RecordingManager (tap) captures a
 * stream that is already playing, or the alarm scheduler starts it later through scheduleNext. A
 * stop goes straight to the tap when it owns the running row, and otherwise goes to the service as
 * a STOP intent.
 */
package app.recording

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import androidx.core.content.ContextCompat
import app.core.AppPreferences
import app.data.query.RecordingDao
import app.json.encodeHeaders
import app.player2.EngineHolder
import app.sync2.ProfileRepository
import app.sync2.SessionRegistry
import app.sync2.TmdbRepository
import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.data.recording.RecordingService
import dagger.hilt.android.qualifiers.ApplicationContext
import files.FileNames
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import recording.RecordingAlarmScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@Singleton
class RecordingScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val recordingDao: RecordingDao,
    internal val storage: RecordingStorage,
    private val connectionGate: SessionRegistry,
    private val scheduler: RecordingAlarmScheduler,
    private val appPreferences: AppPreferences,
    internal val profiles: ProfileRepository,
    internal val tmdbRepository: TmdbRepository,
    private val tap: RecordingManager
) {
    /**
     * Gives same-module code, such as the helpers built with this instance, the same manager that
     * the init block wires up.
     */
    internal val recordingTap: RecordingManager get() = tap

    /** Closes the recordings that a restart left open. */
    suspend fun closeStaleRecordings() = StaleRecordingCloser(this).closeStale()


    /**
     * When the manager passes a recording on, it calls onHandOff with the row id, and this sends
     * that id to the foreground service so the capture goes on there.
     */
    init {
        tap.onHandOff = { id: Long -> startRecordingService(id) }
    }

    /**
     * Only activeRecordingCount takes this lock, so concurrent counts query the DAO one at a time.
     */
    private val mutex = Mutex()

    /** Gives local recordings that have no poster one found by their title. */
    suspend fun pruneLocalRecordings() = PruneLocalRecordings(this).run()

    /** The waiting and running recordings, earliest start first, updated as the table changes. */
    @Suppress("UNCHECKED_CAST")
    fun observeUpcoming(): Flow<List<RecordingEntity>> = recordingDao.observeActiveRecordings() as Flow<List<RecordingEntity>>
    /**
     * True only while the manager holds an active recording with a non-null sink.
     */
    fun isTapActive(): Boolean = tap.activeRecording?.sink != null

    internal val pollLimit = 30
    private val namePattern = Regex("d{4}-d{2}-d{2} d{2}-d{2}$")
    /**
     * Measured on elapsedRealtime, so changes to the wall clock do not shift the once-a-minute
     * throttle; volatile so each thread sees the latest stamp.
     */
    @Volatile private var lastRefreshMillis: Long = 0L

    /**
     * Counts the rows returned by getWaitingRecordings, on the IO dispatcher and under the mutex.
     */
    suspend fun activeRecordingCount(): Int = mutex.withLock {
        withContext(Dispatchers.IO) { recordingDao.getWaitingRecordings().size }
    }

    // Runs at most once a minute; failures are ignored
    suspend fun maybeRefresh() {
        val now = SystemClock.elapsedRealtime()
        // For example, a last run at 100_000 and now at 150_000 differ by 50_000, so the call
        // returns; at 160_000 it goes ahead.
        if (now - lastRefreshMillis < 60_000L) return
        // The stamp is set before the query, so a query that throws still waits a full minute
        // before the next try.
        lastRefreshMillis = now
        try { activeRecordingCount() } catch (_: Throwable) {}
    }

    /**
     * Returns null when a new connection may open, or else the exception describing the open
     * sessions. Mode "ignore" never checks. With enforce true, only mode "enforce" checks; with
     * enforce false, every other mode checks.
     */
    fun checkConnectionLimit(playlistId: Long, enforce: Boolean): ConnectionLimitException? {
        val mode = appPreferences.profilePrefs.getString("connection_limit_mode", "ask") ?: "ask"
        if (mode == "ignore") return null
        if (enforce && mode != "enforce") return null
        val max = appPreferences.getConnectionLimit(playlistId)
        // A limit of zero or less means no limit.
        if (max <= 0) return null
        val sessions = connectionGate.sessions
        val active = sessions.size
        // With max 2, one open session passes, since 1 + 1 <= 2. Two open sessions give 3 > 2, so
        // the exception carries the sessions, whether to ask, the limit and the count.
        if (active + 1 <= max) return null
        return ConnectionLimitException(sessions.values.toList(), mode == "ask", max, active)
    }

    suspend fun cancelRecording(id: Long) {
        val entity = recordingDao.getRecordingById(id) ?: return
        // A running row is stopped through the tap or the service, which own it. Any other row is
        // simply marked "cancelled". After either, the alarm scheduler is asked for the next one.
        if (entity.state == "recording") stopRecordingService(id) else recordingDao.updateState(id, "cancelled")
        scheduler.scheduleNext()
    }

    suspend fun findOrCreateVod(
        playlistId: Long, contentId: String, title: String, url: String, poster: String?, category: String?, stream: Map<String, String>, enforceLimit: Boolean
    ): Result<RecordingEntity> {
        // Checks run in this order: destination, connection limit, then space. The threshold is
        // 200 * 1024 * 1024 = 209,715,200 bytes. A negative freeBytes skips the space check.
        val dest = storage.getSelectedDestination() ?: return Result.failure(NoPlaylistException())
        checkConnectionLimit(playlistId, enforceLimit)?.let { return Result.failure(it) }
        if (dest.freeBytes >= 0 && dest.freeBytes < 200L * 1024 * 1024) return Result.failure(NotEnoughSpaceException())
        // Reads one snapshot of the profile's rows. A VOD row for the same content that is not
        // cancelled or failed is returned as it is, so no second row or service start happens.
        @Suppress("UNCHECKED_CAST")
        val existing = (recordingDao.observeRecordingsForProfile(profiles.getCurrentProfileId()).first() as List<RecordingEntity>)
            .find { it.kind == "vod" && it.channelId == contentId && it.state != "cancelled" && it.state != "failed" }
        if (existing != null) return Result.success(existing)
        val profileId = profiles.getCurrentProfileId()
        val entity = RecordingEntity(
            profileId = profileId, kind = "vod", state = "waiting", playlistId = playlistId, channelId = contentId,
            title = title, sourceUrl = url, logoUrl = poster, subtitle = category,
            headers = encodeHeaders(stream), startAtMillis = System.currentTimeMillis()
        )
        val id = recordingDao.insertRecording(entity)
        // The row is inserted before the service starts, so the service can load it by the
        // returned id.
        startRecordingService(id)
        return Result.success(entity.copy(id = id))
    }

    /**
     * Records an already open EngineHolder stream to a new local file. There is no
     * connection-limit check on this path.
     */
    suspend fun recordToFile(
        playlistId: Long, contentId: String, channelName: String, streamUrl: String,
        logoUrl: String?, groupTitle: String?, stream: EngineHolder, endAtMillis: Long
    ): Result<RecordingEntity> {
        val dest = storage.getSelectedDestination() ?: return Result.failure(NoPlaylistException())
        if (dest.freeBytes >= 0 && dest.freeBytes < 200L * 1024 * 1024) return Result.failure(NotEnoughSpaceException())

        val startedAt = System.currentTimeMillis()
        val baseName = listOf(channelName).filterNotNull().joinToString(" - ")
        // Locale.US keeps the digits of the year-month-day hour-minute stamp in ASCII, so the file
        // name always has the same form.
        val stamp = SimpleDateFormat("yyyy-MM-dd HH-mm", Locale.US).format(Date(startedAt))
        val fileName = FileNames.build("$baseName $stamp", "mkv")
        // A null output fails before any row is inserted. mpv writes to a path, so the file is a local one.
        val sink = withContext(Dispatchers.IO) { storage.createFile(fileName) }
            ?: return Result.failure(RecordingFailedException())
        // The group title goes into channelName and the subtitle is empty; no headers are stored.
        val engineEntity = RecordingEntity(
            profileId = profiles.getCurrentProfileId(),
            kind = "live",
            state = "waiting",
            playlistId = playlistId,
            channelId = contentId,
            title = channelName,
            sourceUrl = streamUrl,
            logoUrl = logoUrl,
            channelName = groupTitle,
            subtitle = "",
            startAtMillis = startedAt,
            endAtMillis = endAtMillis
        )
        val engineId = recordingDao.insertRecording(engineEntity)
        Log.i("Recordings", "row $engineId from the engine: playlist=$playlistId channel=$contentId")
        val booked = engineEntity.copy(id = engineId)
        // If the tap cannot start, the row is finished as "failed" with 0 bytes, so it does not
        // stay "waiting".
        return if (tap.startFromEngineStream(booked, contentId, sink, stream)) {
            Result.success(engineEntity.copy(id = engineId))
        } else {
            recordingDao.finish(engineId, "failed", System.currentTimeMillis(), 0L, null)
            Result.failure(RecordingFailedException())
        }
    }

    /**
     * Like recordToFile, but no file is made here: the tap starts from the stream being shown, and
     * it has no connection-limit check.
     */
    suspend fun recordFromPicture(
        playlistId: Long, contentId: String, channelName: String, streamUrl: String,
        logoUrl: String?, groupTitle: String?, endAtMillis: Long
    ): Result<RecordingEntity> {
        val dest = storage.getSelectedDestination() ?: return Result.failure(NoPlaylistException())
        if (dest.freeBytes >= 0 && dest.freeBytes < 200L * 1024 * 1024) return Result.failure(NotEnoughSpaceException())
        val profileId = profiles.getCurrentProfileId()
        val entity = RecordingEntity(
            profileId = profileId, kind = "live", state = "waiting", playlistId = playlistId, channelId = contentId,
            title = channelName, sourceUrl = streamUrl, logoUrl = logoUrl, channelName = groupTitle,
            subtitle = "", startAtMillis = System.currentTimeMillis(), endAtMillis = endAtMillis
        )
        val id = recordingDao.insertRecording(entity)
        Log.i("Recordings", "row $id from the picture: playlist=$playlistId channel=$contentId")
        return if (tap.startFromTappedStream(entity.copy(id = id), contentId)) Result.success(entity.copy(id = id))
        else { recordingDao.finish(id, "failed", System.currentTimeMillis(), 0L, null); Result.failure(RecordingFailedException()) }
    }

    suspend fun scheduleLiveRecording(
        playlistId: Long, contentId: String, title: String, streamUrl: String, thumbnailUrl: String?,
        containerExtension: String?, subtitleLabel: String?, stream: Map<String, String>, endAtMillis: Long, enforceLimit: Boolean
    ): Result<RecordingEntity> {
        // Starts right away: the start time is now and the service starts with no alarm. Note that
        // containerExtension is stored in the channelName field.
        val dest = storage.getSelectedDestination() ?: return Result.failure(NoPlaylistException())
        checkConnectionLimit(playlistId, enforceLimit)?.let { return Result.failure(it) }
        if (dest.freeBytes >= 0 && dest.freeBytes < 200L * 1024 * 1024) return Result.failure(NotEnoughSpaceException())
        val now = System.currentTimeMillis()
        val profileId = profiles.getCurrentProfileId()
        val headers = encodeHeaders(stream)
        val entity = RecordingEntity(
            profileId = profileId, kind = "live", state = "waiting", playlistId = playlistId, channelId = contentId,
            title = title, sourceUrl = streamUrl, logoUrl = thumbnailUrl, channelName = containerExtension,
            subtitle = subtitleLabel, headers = headers, startAtMillis = now, endAtMillis = endAtMillis
        )
        val id = recordingDao.insertRecording(entity)
        startRecordingService(id)
        return Result.success(entity.copy(id = id))
    }

    /**
     * Returns the first "recording" row among the waiting rows. A DAO error gives null, the same
     * as no match.
     */
    suspend fun findActiveRecording(): RecordingEntity? =
        runCatching { recordingDao.getWaitingRecordings() }.getOrDefault(emptyList()).firstOrNull { it.state == "recording" }

    suspend fun scheduleRecording(
        playlistId: Long, contentId: String, title: String, streamUrl: String, thumbnailUrl: String?,
        containerExtension: String?, subtitleLabel: String?, startAtMillis: Long, endAtMillis: Long,
        stream: Map<String, String> = emptyMap(), repeatKind: String = "once", enforceLimit: Boolean = false, withPadding: Boolean = true
    ): Result<RecordingEntity> {
        // This path has no free-space check, unlike the immediate ones.
        storage.getSelectedDestination() ?: return Result.failure(NoPlaylistException())
        // With the defaults of 2 and 5 minutes, a start of 10_000_000 becomes 9_880_000 and an end
        // of 13_600_000 becomes 13_900_000.
        val padStart = if (withPadding) appPreferences.readIntSafe(2, "recording_pad_start") * 60_000L else 0L
        val paddedStart = startAtMillis - padStart
        val padEnd = if (withPadding) appPreferences.readIntSafe(5, "recording_pad_end") * 60_000L else 0L
        val paddedEnd = endAtMillis + padEnd
        // A row already active for this playlist, content and padded start is returned instead of
        // booking a duplicate.
        val existing = recordingDao.activeRecordingAt(playlistId, contentId, paddedStart)
        if (existing != null) return Result.success(existing)
        val isNow = paddedStart <= System.currentTimeMillis()
        // The connection limit counts only when the padded start is already due, since a later
        // booking opens no stream yet.
        if (isNow) { checkConnectionLimit(playlistId, enforceLimit)?.let { return Result.failure(it) } }
        val profileId = profiles.getCurrentProfileId()
        val entity = RecordingEntity(
            profileId = profileId, kind = "live", state = "waiting", playlistId = playlistId, channelId = contentId,
            title = title, sourceUrl = streamUrl, logoUrl = thumbnailUrl, channelName = containerExtension,
            subtitle = subtitleLabel, headers = encodeHeaders(stream), startAtMillis = paddedStart, endAtMillis = paddedEnd,
            repeatKind = repeatKind
        )
        val id = recordingDao.insertRecording(entity)
        // A due row goes straight to the service; a later one is left to the alarm scheduler,
        // which picks the next row to wake for.
        if (paddedStart <= System.currentTimeMillis()) startRecordingService(id) else scheduler.scheduleNext()
        return Result.success(entity.copy(id = id))
    }

    suspend fun scheduleNextShowing(prev: RecordingEntity) {
        // Only "daily" and "weekly" repeat; any other kind books nothing.
        val periodMs = when (prev.repeatKind) { "daily" -> 24L * 3_600_000L; "weekly" -> 7L * 24 * 3_600_000L; else -> return }
        var start = prev.startAtMillis + periodMs
        var end = prev.endAtMillis + periodMs
        val now = System.currentTimeMillis()
        // Skips showings that have already ended. For a daily row with its end at 0 and now at 2.5
        // days, the end moves to 1 day, then 2 days, then 3 days, and the start moves with it.
        while (end <= now) { start += periodMs; end += periodMs }
        // Id 0 and cleared file, byte and time fields make the copy a fresh waiting row that keeps
        // the channel, headers and repeat kind.
        val next = prev.copy(
            id = 0, state = "waiting", startAtMillis = start, endAtMillis = end,
            fileUri = null, fileName = null, error = null,
            bytes = 0L, startedAtMillis = null, finishedAtMillis = null, createdAtMillis = System.currentTimeMillis()
        )
        recordingDao.insertRecording(next)
        scheduler.scheduleNext()
        Log.i("Recordings", "next showing booked for ${java.util.Date(start)}")
    }

    fun startRecordingService(id: Long) {
        // The START intent carries the row id as "recording_id". startForegroundService is used so
        // the capture can run as a foreground service.
        ContextCompat.startForegroundService(context, Intent(context, RecordingService::class.java).setAction("com.brivetor.app.recording.START").putExtra("recording_id", id))
    }

    fun stopRecordingService(id: Long) {
        val active = tap.activeRecording
        if (active?.recordingId == id) {
            // The stop runs on a new IO scope, so this returns before the tap has finished
            // stopping.
            CoroutineScope(Dispatchers.IO).launch { tap.stopRecording() }
        } else {
            ContextCompat.startForegroundService(context, Intent(context, RecordingService::class.java).setAction("com.brivetor.app.recording.STOP").putExtra("recording_id", id))
        }
    }

}
