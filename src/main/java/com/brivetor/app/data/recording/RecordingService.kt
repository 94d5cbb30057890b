/*
 * Runs timed and on-demand recordings, writing each to a file through the downloader and recording
 * the outcome in each database row. Every start command first puts the service in the foreground
 * and then routes by action. The default action calls resumeRecordings, which closes stale rows
 * and launches one job per due row. Each job runs startRecording, which picks or reopens a file,
 * takes the shared locks, streams the data and records the result. removeJob then stops the
 * service once the jobs map is empty and held is false.
 */
package com.brivetor.app.data.recording

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import com.brivetor.app.R
import com.brivetor.app.data.local.entity.RecordingEntity
import dagger.hilt.android.AndroidEntryPoint
import app.data.query.RecordingDao
import files.FileNames
import app.sync2.SessionRegistry
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import recording.RecordDone
import recording.RecordFailed
import recording.RecordingAlarmScheduler
import app.recording.RecordingScheduler
import app.recording.HlsDownloader
import app.recording.RecordingManager
import app.recording.RecordingStorage
import app.recording.RecordingStream
import app.recording.SmbRecordingStorage

/**
 * Foreground service that writes recordings to storage.
 *
 * Every recording runs in its own job and writes its own file. The service stops itself once no job
 * is left and nothing is holding it.
 */
@AndroidEntryPoint
class RecordingService : Hilt_RecordingService() {

    @Inject lateinit var dao: RecordingDao
    @Inject lateinit var storage: RecordingStorage
    @Inject lateinit var recorder: HlsDownloader
    @Inject lateinit var connectionGate: SessionRegistry
    @Inject lateinit var scheduler: RecordingScheduler
    /**
     * Only its active recording id is read, so a row it is writing is not closed as left over by a
     * restart.
     */
    @Inject lateinit var tap: RecordingManager
    /**
     * clearExpired is launched once per service creation, off the main thread.
     */
    @Inject lateinit var expiredCleaner: RecordingAlarmScheduler

    /**
     * Both locks are shared by every job: the first job to find them missing or unheld acquires
     * them, and only releaseLocks lets them go.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private var wifiLock: WifiManager.WifiLock? = null
    /**
     * Set by HOLD and cleared by RELEASE; while true, an empty jobs map does not stop the service.
     */
    private var held = false

    /**
     * The SupervisorJob keeps one recording's failure from cancelling the others, and cancelling
     * this scope cancels them all.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Keyed by recording id. An entry means a job owns that row, which resumeRecordings checks so
     * a row is never started twice or closed while it is being written.
     */
    private val jobs = ConcurrentHashMap<Long, Job>()

    /**
     * Ids of recordings that were asked to stop.
     */
    private val stoppedByViewer = Collections.synchronizedSet(mutableSetOf<Long>())

    /**
     * Binding is refused, so the service only runs through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val notifications = getSystemService(NotificationManager::class.java)
        notifications?.createNotificationChannel(
            NotificationChannel(
                "recordings",
                getString(R.string.recording_channel_name),
                NotificationManager.IMPORTANCE_LOW,
            ),
        )
        scope.launch { expiredCleaner.clearExpired() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every command promotes the service before its action is handled. If the platform throws,
        // the action is dropped and the service stops without asking to be restarted.
        val started = runCatching { startForeground(4101, buildNotification(emptyList())) }
        if (started.isFailure) {
            Log.w("Recordings", "the system refused a foreground service here: ${started.exceptionOrNull()}")
            stopSelf()
            return START_NOT_STICKY
        }

        return when (intent?.action) {
            "com.brivetor.app.recording.RELEASE" -> {
                // Lets the service stop again once no job is left.
                held = false
                if (jobs.isEmpty()) stopSelf()
                START_NOT_STICKY
            }

            "com.brivetor.app.recording.STOP" -> {
                // A missing extra reads as 0L, and with no job under that id nothing is marked or
                // cancelled.
                val stoppedId = intent!!.getLongExtra("recording_id", 0L)
                // Marked before the cancel, so the job can see the stop was asked for.
                val stoppedJob = jobs[stoppedId]
                // Only a running job's id is marked, and the mark is added before cancel() so the
                // job's cancellation handler can find it.
                if (stoppedJob != null) {
                    stoppedByViewer += stoppedId
                    stoppedJob.cancel()
                }
                START_STICKY
            }

            "com.brivetor.app.recording.HOLD" -> {
                // Keeps the service running even with no job.
                held = true
                updateNotification()
                START_STICKY
            }

            else -> {
                // This branch also covers a null intent, which is what a sticky restart delivers,
                // so a restart always rescans the database.
                scope.launch { resumeRecordings(this@RecordingService) }
                START_STICKY
            }
        }
    }

    private fun updateNotification() {
        // Built off the main thread, since it reads the database and the drive.
        scope.launch {
            // Counts rows in the "recording" state in the database, not entries in jobs.
            val active = dao.getAll().filter { it.state == "recording" }
            // Reusing the foreground id replaces the notification shown by startForeground instead
            // of adding a second one.
            getSystemService(NotificationManager::class.java)?.notify(4101, buildNotification(active))
        }
    }

    private fun buildNotification(recording: List<RecordingEntity>): Notification {
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        // An empty Intent stands in when the package has no launch intent. Immutability is
        // required for pending intents on recent platforms.
        val pending = PendingIntent.getActivity(
            this, 0, launchIntent ?: Intent(),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val text = when {
            recording.isEmpty() -> getString(R.string.recording_waiting)
            // A single recording shows its channel name, falling back to its title when the
            // channel is null.
            recording.size == 1 -> recording[0].let { it.channelName ?: it.title }
            else -> getString(R.string.recording_count_running, recording.size)
        }

        // Free space left on the drive, or -1 when it cannot be read.
        val free = try { storage.getSelectedDestination()?.freeBytes ?: -1L } catch (_: Throwable) { -1L }
        val withFree = if (free >= 0L) {
            // The GB and MB units are binary. For example, 2_147_483_648 bytes gives "2.0 GB" and
            // 524_288_000 bytes gives "500 MB".
            val amount = if (free >= 1_073_741_824L) {
                String.format(Locale.getDefault(), "%.1f GB", free / 1_073_741_824.0)
            } else {
                String.format(Locale.getDefault(), "%.0f MB", free / 1_048_576.0)
            }
            "$text · ${getString(R.string.recording_space_free, amount)}"
        } else {
            text
        }

        return Notification.Builder(this, "recordings")
            .setContentTitle(getString(R.string.recording_notification_title))
            .setContentText(withFree)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentIntent(pending)
            .setOngoing(true)
            .build()
    }

    private fun releaseLocks() {
        // The isHeld check avoids releasing a lock that is not held, and runCatching keeps a
        // failed release from stopping the rest of the cleanup.
        runCatching { wakeLock?.takeIf { it.isHeld }?.release() }
        runCatching { wifiLock?.takeIf { it.isHeld }?.release() }
        // Clearing the fields makes the next startRecording acquire fresh locks.
        wakeLock = null
        wifiLock = null
    }

    /**
     * Drops a finished job and stops the service once nothing is left to record and nothing holds it.
     */
    private fun removeJob(id: Long) {
        jobs.remove(id)
        // Reached after success, failure, cancellation and a missing target. Locks are released
        // only when the service actually stops.
        if (jobs.isEmpty() && !held) {
            releaseLocks()
            stopSelf()
        } else {
            // Otherwise the notification is refreshed so the running count matches what is left.
            updateNotification()
        }
    }

    override fun onDestroy() {
        releaseLocks()
        // Cancelling the scope cancels every job, and each job settles its row in its cancellation
        // branch with a non-cancellable write.
        scope.cancel()
        super.onDestroy()
    }

    companion object {


        /**
         * Runs one recording from start to finish inside its own job. It always ends by calling
         * removeJob, including when no target can be opened.
         */
        private suspend fun startRecording(service: RecordingService, rec: RecordingEntity) {
        val isVod = rec.kind == "vod"
        // A film is named by its title alone. Live recordings join the channel name and title with
        // " - " and add the start time to the minute, so repeated showings get distinct names.
        val base = if (isVod) {
            rec.title
        } else {
            val channel = listOfNotNull(rec.channelName, rec.title).joinToString(" - ")
            val stamp = SimpleDateFormat("yyyy-MM-dd HH-mm", Locale.US).format(Date(rec.startAtMillis))
            "$channel $stamp"
        }
        // The query is dropped before the extension is taken, so "clip.MKV?token=1" gives "mkv". A
        // name with no dot, or an ending outside 2 to 4 letters and digits, falls back to "ts".
        val extension = rec.sourceUrl.substringBefore('?').lowercase().let { url ->
            when {
                // Playlists are written as transport stream.
                url.endsWith(".m3u8") || url.endsWith(".m3u") -> "ts"
                else -> rec.sourceUrl.substringBefore('?')
                    .substringAfterLast('.', "ts").lowercase()
                    .takeIf { it.length in 2..4 && it.all(Char::isLetterOrDigit) }
                    ?: "ts"
            }
        }
        val fileName = FileNames.build(base, extension)

        // A film whose file is still there and already has data is continued in the same file.
        val previousUri = rec.fileUri
        var resumedAt = 0L
        // Resuming applies only to films whose stored file still exists and has a size above zero.
        // SMB URIs report size 0, so they are never resumed.
        val resumed = if (previousUri != null && isVod && service.storage.fileExists(previousUri)) {
            fileSize(service, previousUri).takeIf { it > 0L }?.let { size ->
                resumedAt = size
                previousUri
            }
        } else {
            null
        }
        // A reopened file keeps its stored name. If reopening fails, resumedAt returns to 0 so the
        // new file is not treated as partly written.
        val reopened = resumed?.let { openTarget(service, it, rec.fileName ?: fileName) }
        if (reopened == null) resumedAt = 0L
        val target = reopened ?: service.storage.createRecording(fileName)
        if (resumedAt > 0L && target != null) {
            Log.i(
                "Recording",
                "carrying on \"${rec.title}\" from $resumedAt bytes",
            )
        }
        // With no target the row fails before any lock or session is taken, and a repeating
        // recording still gets its next showing scheduled.
        if (target == null) {
            service.dao.finish(
                rec.id,
                "failed",
                System.currentTimeMillis(),
                0L,
                "The drive the recording was going to is not there.",
            )
            if (rec.repeatKind != "once") {
                service.scheduler.scheduleNextShowing(rec)
            }
            service.removeJob(rec.id)
            return
        }
        // The target URI and name are stored before transfer, so a later resume or restart cleanup
        // can find the file.
        service.dao.markRecording(rec.id, target.uri, target.name, System.currentTimeMillis())
        service.updateNotification()

        // The wake and wifi locks are taken once and released when the service winds down.
        if (service.wakeLock == null || service.wakeLock?.isHeld == false) {
            runCatching {
                val powerManager = service.getSystemService(PowerManager::class.java)
                service.wakeLock = powerManager?.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "tvbox:recording",
                )?.apply { acquire() }
            }

            runCatching {
                val wifiManager = service.applicationContext.getSystemService(
                    Context.WIFI_SERVICE
                ) as? WifiManager
                @Suppress("DEPRECATION")
                service.wifiLock = wifiManager?.createWifiLock(
                    if (Build.VERSION.SDK_INT >= 29) {
                        WifiManager.WIFI_MODE_FULL_LOW_LATENCY
                    } else {
                        WifiManager.WIFI_MODE_FULL_HIGH_PERF
                    },
                    "tvbox:recording",
                )?.apply { acquire() }
            }
        }

        val channelName = rec.channelName?.takeIf { it.isNotBlank() }
        // Taken for the length of the transfer, with a label saying what the connection is used for.
        val sessionId = service.connectionGate.register(
            if (isVod) {
                service.getString(R.string.connection_label_recording_film, rec.title)
            } else if (channelName != null) {
                service.getString(R.string.connection_label_recording_channel, rec.title, channelName)
            } else {
                service.getString(R.string.connection_label_recording, rec.title)
            },
        )
        // Bytes written so far, starting from what is already in the file.
        val written = Ref.LongRef().also { it.element = resumedAt }
        // The end time, which can change while the recording runs.
        val endsAt = AtomicLong(rec.endAtMillis)

        // Keeps the end time in step with edits to the row while recording.
        val watcher = service.scope.launch {
            // Null rows are ignored, so if the row disappears the last known end time stays in
            // force.
            service.dao.observe(rec.id).collect { row -> row?.let { endsAt.set(it.endAtMillis) } }
        }
        try {
            try {
                // A stream that is already buffered is reused; any other is wrapped with a 256 KiB
                // buffer. use closes it on every exit path.
                val sink = target.stream as? BufferedOutputStream
                    ?: BufferedOutputStream(target.stream, 256 * 1024)
                val outcome = sink.use {
                    val recorder = service.recorder
                    val headers = rec.headers
                        ?.lineSequence()
                        ?.mapNotNull { line ->
                            val name = line.substringBefore(':', "").trim()
                            // A line such as "Referer: x" becomes "Referer" to "x". Lines without
                            // a colon or with a blank name are dropped, and a repeated name keeps
                            // its last value.
                            if (name.isEmpty()) null else name to line.substringAfter(':').trim()
                        }
                        ?.toMap()
                        ?: emptyMap()
                    withContext(Dispatchers.IO) {
                        // The lambdas let the recorder read the current end time, stop flag and
                        // free space on each call, instead of values fixed when the transfer
                        // started.
                        recorder.record(
                            rec.sourceUrl,
                            headers,
                            sink,
                            resumedAt,
                            isVod,
                            { endsAt.get() },
                            { rec.id in service.stoppedByViewer },
                            { bytes: Long -> written.element = bytes },
                            { service.storage.getSelectedDestination()?.freeBytes ?: -1L },
                            { service.updateNotification() },
                        )
                    }
                }
                // The byte count carried by the outcome is what gets stored in the row.
                when (outcome) {
                    is RecordDone -> service.dao.finish(
                        rec.id, "done", System.currentTimeMillis(), outcome.bytes, null,
                    )
                    is RecordFailed -> service.dao.finish(
                        rec.id, "failed", System.currentTimeMillis(),
                        outcome.bytes, outcome.message,
                    )
                }
            } catch (e: CancellationException) {
                // The row is settled even though the job is being cancelled.
                withContext(NonCancellable) {
                    // remove returns true only if STOP marked this id. A viewer stop or a live
                    // recording ends as "done", while a film cancelled for any other reason goes
                    // back to "waiting" so it can be resumed later.
                    val byViewer = service.stoppedByViewer.remove(rec.id)
                    service.dao.finish(
                        rec.id,
                        if (byViewer || !isVod) "done" else "waiting",
                        System.currentTimeMillis(),
                        written.element,
                        null,
                    )
                }
                // Rethrown so the coroutine still finishes as cancelled after the row is settled.
                throw e
            } catch (error: Throwable) {
                // Any other error fails the row with its message, or with the exception class name
                // when there is none.
                service.dao.finish(
                    rec.id, "failed", System.currentTimeMillis(), written.element,
                    error.message ?: error.javaClass.simpleName,
                )
            }
        } finally {
            // Runs on every path, so the end-time watcher and the connection session never outlive
            // the transfer.
            watcher.cancel()
            service.connectionGate.unregister(sessionId)
            if (rec.repeatKind != "once") {
                // NonCancellable lets the next showing still be scheduled when the job itself was
                // cancelled.
                withContext(NonCancellable) {
                    service.scheduler.scheduleNextShowing(rec)
                }
            }
            // Called last, so any decision to stop the service is made only after the row is
            // settled.
            service.removeJob(rec.id)
        }
    }


        /**
         * Brings the database in line with this service's jobs, then starts any recordings that
         * are due.
         */
        private suspend fun resumeRecordings(service: RecordingService) {
        val now = System.currentTimeMillis()
        // Waiting rows whose whole window has already passed.
        for (row in service.dao.expiredWaiting(now)) {
            // These rows fail with 0 bytes, so dueWaiting below does not pick them up.
            service.dao.finish(
                row.id, "failed", now, 0L,
                "The box was off for the whole programme.",
            )
        }

        // Rows still marked as recording that no job here is writing and the tap does not hold.
        val ours = service.dao.getAll()
            .filter { it.state == "recording" && !service.jobs.containsKey(it.id)
                && it.id != service.tap.activeRecording?.recordingId }
        for (row in ours) {
            // A row with 1 200 bytes and a file URI is kept as "done"; one with 0 bytes or no URI
            // is marked "failed".
            val keep = row.bytes > 0 && row.fileUri != null
            Log.i(
                "Recordings",
                "closing a recording left open by a restart: ${row.title}, kept=$keep",
            )
            service.dao.finish(
                row.id,
                if (keep) "done" else "failed",
                now,
                row.bytes,
                if (keep) null else "The box restarted while this was recording.",
            )
        }

        // Waiting rows that have started and not yet ended, oldest start first.
        val rows = service.dao.dueWaiting(now)
        // With nothing due, no jobs running and nothing holding the service, it stops here without
        // touching the notification.
        if (rows.isEmpty() && service.jobs.isEmpty() && !service.held) {
            service.stopSelf(); return
        }
        for (row in rows) {
            if (!service.jobs.containsKey(row.id)) {
                // Starting lazily lets only the job that claims the map slot run. A job that loses
                // a race to another resume call is cancelled before it does any work.
                val job = service.scope.launch(start = CoroutineStart.LAZY) { startRecording(service, row) }
                if (service.jobs.putIfAbsent(row.id, job) == null) job.start() else job.cancel()
            }
        }
        service.updateNotification()
    }


        /**
         * Returns 0 for SMB URIs, unknown schemes and any error, and a size of 0 means the file is
         * not resumed.
         */
        private fun fileSize(service: RecordingService, uri: String): Long = runCatching {
        if (SmbRecordingStorage.isSmbUri(uri)) {
            0L
        } else {
            val parsed = Uri.parse(uri)
            when (parsed.scheme) {
                "file" -> parsed.path?.let { File(it).length() } ?: 0L
                "content" -> service.contentResolver.openFileDescriptor(parsed, "r")
                    ?.use { it.statSize } ?: 0L
                else -> 0L
            }
        }
    }.getOrDefault(0L)


        /**
         * Opens in append mode (append true for files, "wa" for content URIs), so new bytes follow
         * the existing data. Returns null for SMB URIs, unknown schemes or any error, which leads
         * to a fresh file.
         */
        private fun openTarget(service: RecordingService, uri: String, name: String): RecordingStream? = runCatching {
        if (SmbRecordingStorage.isSmbUri(uri)) {
            null
        } else {
            val parsed = Uri.parse(uri)
            when (parsed.scheme) {
                "file" -> parsed.path?.let { RecordingStream(uri, name, FileOutputStream(File(it), true)) }
                "content" -> service.contentResolver.openOutputStream(parsed, "wa")
                    ?.let { RecordingStream(uri, name, it) }
                else -> null
            }
        }
    }.getOrNull()

    }
}
