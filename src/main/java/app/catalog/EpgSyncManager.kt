/*
 * Plans and runs programme-guide syncing for playlists: it queues whole-playlist and single-link
 * guide reads, records per-link receipts and counts in preferences, prunes old programmes and
 * manages temporary guide files in the cache. Public entry points hand the work to job objects
 * through withContext or appScope.launch, and most guide jobs run on ioDispatcher, whose single
 * thread executes them one piece at a time. queuedPlaylists and queuedLinks are shared duplicate
 * guards: a queued full run for a playlist blocks single-link reads for it, and queuing a full run
 * drops that playlist's link marks. Observers follow downloads through syncStatus and overall
 * state through progress.
 */
package app.catalog

import android.content.Context
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import p2.ChannelDao
import p2.EpgProgramDao
import p2.PlaylistDao
import app.download.DownloadPhase
import app.download.DownloadProgress
import app.download.SyncState
import app.model.EpgEntry
import app.model.Playlist
import app.model.StalkerSource
import app.model.SyncSource
import app.model.XtreamSource
import app.prefs.AppPreferences
import app.remote.Enigma2Client
import app.remote.FileDownloadApi
import app.remote.StalkerPortal
import app.remote.XtreamApi
import app.remote.XtreamUrlBuilder
import com.brivetor.app.R
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.remote.dto.XtreamEpgListingDto
import com.brivetor.app.patch.GuideQueueCompletion
import epg.GuideParser
import java.io.File
import java.io.FileOutputStream
import java.net.URI
import java.text.NumberFormat
import java.util.Collections
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

/**
 * Queued syncs are launched in appScope, not in the caller's scope, so they are not tied to the
 * caller's lifetime.
 */
class EpgSyncManager(
    val xtreamApi: XtreamApi,
    val xmltvApi: FileDownloadApi,
    val guideParser: GuideParser,
    val epgDao: EpgProgramDao,
    val channelDao: ChannelDao,
    val appPreferences: AppPreferences,
    val providerConnectionGate: ProviderConnectionGate,
    val stalkerPortal: StalkerPortal,
    val enigma2Client: Enigma2Client,
    val appScope: CoroutineScope,
    val context: Context,
    val database: IptvDatabase,
    val playlistDao: PlaylistDao,
) {
    /**
     * Playlist ids with a full guide run queued; a false result from add is how a second request
     * is detected, and the synchronized wrapper lets callers on any thread share the set.
     */
    val queuedPlaylists =
        Collections.synchronizedSet(mutableSetOf<Long>())
    /**
     * Entries are "playlistId|url" keys for single-link reads, so a playlist's marks can be found
     * by prefix.
     */
    val queuedLinks =
        Collections.synchronizedSet(mutableSetOf<String>())
    val syncMutex = Mutex()

    /**
     * Null means nothing to report; downloadGuideToCache publishes DOWNLOADING progress here and
     * syncGuideSources resets it to null when a run ends.
     */
    val _syncStatus = MutableStateFlow<DownloadProgress?>(null)
    val syncStatus: StateFlow<DownloadProgress?> = _syncStatus.asStateFlow()

    val _progress = MutableStateFlow<SyncState>(SyncState.Idle)
    val progress: StateFlow<SyncState> = _progress.asStateFlow()

    // Single thread that runs guide work one job at a time
    val ioDispatcher = Executors.newSingleThreadExecutor(SyncThreadFactory()).asCoroutineDispatcher()

    /**
     * Runs on Dispatchers.IO rather than the single guide thread, so it does not queue behind
     * guide jobs.
     */
    suspend fun syncSourceOnce(source: String) = withContext(Dispatchers.IO, SourceSyncJob(this, source, null))

    /** Xtream, Stalker and local playlist sources always get a guide sync;
     * any other source only when a custom guide link was added to it. */
    fun shouldSyncGuide(source: SyncSource): Boolean = source is XtreamSource ||
        source is StalkerSource || source is Playlist ||
        appPreferences.getCustomEpgUrls(source.playlistId).isNotEmpty()

    // Covers the longest catch-up window (capped at 14 days), never less than 8 days
    suspend fun archiveRetentionMillis(playlistId: Long?): Long {
        // A failed query counts as 0 days.
        val cappedDays = runCatching {
            if (playlistId == null) channelDao.maxArchivableDays() else channelDao.maxArchivableDaysFor(playlistId)
        }.getOrDefault(0)
            .coerceAtMost(14)
        // Worked example: 30 archivable days are capped to 14, giving 1,209,600,000 ms; 3 days
        // lose to the floor, giving 691,200,000 ms.
        return maxOf(cappedDays * 24L * 60L * 60_000L, 8L * 24L * 60L * 60_000L)
    }

    fun enqueueGuideSync(source: SyncSource, delay: Long) {
        // Sources that don't qualify are skipped silently.
        if (!shouldSyncGuide(source)) return
        // A second request while a run is queued is dropped; it neither replaces nor postpones the
        // queued run.
        if (!queuedPlaylists.add(source.playlistId)) {
            Log.i("EpgSync", "guide sync already queued for playlist ${source.playlistId} — ignoring")
            return
        }
        // A queued full run covers every link of the playlist, so its
        // single-link marks are dropped
        val markPrefix = "${source.playlistId}|"
        synchronized(queuedLinks) { queuedLinks.removeAll { it.startsWith(markPrefix) } }
        // The delay goes into EnqueuedGuideSync, and GuideQueueCompletion runs however the job
        // ends: normally, with an error or by cancellation.
        appScope.launch(block = EnqueuedGuideSync(delay, source, this, null))
            .invokeOnCompletion(GuideQueueCompletion(this, source))
    }

    fun enqueueLinkSync(playlistId: Long, url: String) {
        // Checked first, so a link is never marked while a full run for its playlist is pending.
        if (playlistId in queuedPlaylists) {
            Log.i("EpgSync", "link ${hostLabel(url)} left to the full run already queued")
            return
        }
        // For playlist 7 the key is "7|" followed by the full url, matching the prefix that
        // enqueueGuideSync removes.
        val key = "$playlistId|$url"
        if (!queuedLinks.add(key)) {
            Log.i("EpgSync", "link ${hostLabel(url)} is already being read — ignoring")
            return
        }
        appScope.launch(block = LinkSyncJob(this, key, playlistId, url, null))
    }

    suspend fun syncStream(streamId: String) {
        // Runs on the guide thread, so it waits for any guide job already running there.
        withContext(ioDispatcher, StreamSyncJob(this, streamId, null))
    }

    suspend fun syncAllPlaylists() {
        withContext(Dispatchers.IO, AllPlaylistsJob(this, null))
    }

    suspend fun syncLocalSource(source: Playlist): Result<Unit> =
        runCatching<Unit> {
            withContext(ioDispatcher, EpgSyncJob(this, source, null))
        }

    suspend fun syncPortalGuide(source: StalkerSource): Result<Unit> =
        runCatching<Unit> {
            // Only the error message is logged, not the stack trace.
            withContext(ioDispatcher, PortalGuideJob(this, source, null))
        }.onFailure { error ->
            android.util.Log.w("EpgSync", "portal guide sync failed: ${error.message}")
        }

    suspend fun syncGuideSources(
        playlistId: Long,
        sources: List<String>,
    ): Result<Unit> {
        val receipts = mutableListOf<String>()
        var successful = 0
        var failure: Throwable? = null
        // Links are read one after another, and a failing link doesn't stop the rest; only the
        // last failure is kept for the return value.
        for (link in sources) {
            // Success receipts carry locale-formatted programme and matched counts; failure
            // receipts start with the link and a tab, then the error message or, when there is
            // none, the exception class name.
            syncLink(playlistId, link).fold(
                onSuccess = { result ->
                    successful++
                    val nfmt = NumberFormat.getIntegerInstance()
                    receipts.add("${hostLabel(link)}: " + context.getString(
                        R.string.receipt_link_loaded,
                        nfmt.format(result.programmeCount),
                        nfmt.format(result.matchedCount)
                    ))
                },
                onFailure = { error ->
                    failure = error
                    receipts.add("$link\t" + context.getString(
                        R.string.receipt_link_failed, error.message ?: error.javaClass.simpleName
                    ))
                }
            )
        }

        val manual = appPreferences.getCustomEpgUrls(playlistId).toSet()
        // Hosts of the playlist's saved server address and its M3U address
        val server = runCatching {
            // A failed lookup or a missing playlist gives no server hosts.
            database.playlistEntityDao().getById(playlistId)
        }.getOrNull()?.let { entity ->
            listOfNotNull(entity.serverUrl, entity.m3uUrl).filter { it.isNotBlank() }
        }.orEmpty().map { hostLabel(it) }
        val serverHosts = server
        val manualHosts = manual.map { hostLabel(it) }
        val completed = sources.map { "${hostLabel(it)}" }

        val replacing = completed.toSet()
        // Receipts of the links read in this run are replaced by the new ones
        val kept = appPreferences.getEpgLinkReport(playlistId).filter { entry ->
            val link = entry.substringBefore("\t")
            link !in sources && when {
                // A receipt without a link is kept while its host still
                // belongs to a guide that is read
                "\t" !in entry -> {
                    val host = entry.substringBefore(':')
                    host !in replacing && (host in manualHosts || host in serverHosts)
                }
                else -> link in manual || hostLabel(link) in serverHosts
            }
        }
        appPreferences.setEpgLinkReport(playlistId, kept + receipts)
        // Cleared after every run, even a fully failed one, so no stale download progress stays
        // visible.
        _syncStatus.value = null

        if (successful <= 0) {
            // With an empty source list there is no failure to return, so "No guide address to
            // load" is reported instead.
            return failure?.let { Result.failure(it) }
                ?: Result.failure(IllegalStateException("No guide address to load"))
        }

        // Count only the custom addresses this run read
        val profile = appPreferences.profile
        val countKey = "epg_source_count_$playlistId"
        // The count goes to whichever store prefsFor assigns the key; when both stores are the
        // same object a single editor is used, and the second editor is applied only when it is
        // distinct.
        fun writeCount(value: Int) {
            val editor = profile.primary.edit()
            val editor2 = if (profile.secondary != profile.primary) profile.secondary.edit() else editor
            val targetWriter = if (profile.prefsFor(countKey) == profile.primary) editor else editor2
            targetWriter.putInt(countKey, value)
            editor.apply()
            if (editor2 != editor) editor2.apply()
        }
        // Counts only this run's links that are still saved as custom addresses.
        val addressCount = appPreferences.getCustomEpgUrls(playlistId).let { urls ->
            if (sources.isEmpty()) 0 else sources.count { it in urls }
        }
        when {
            // Capped by successes because successful also counts non-custom links; for example, 3
            // custom links with 2 successes write 2.
            addressCount > 0 -> writeCount(minOf(successful, addressCount))
            // With no custom address read, an existing non-zero count is left unchanged; otherwise
            // 0 is written.
            appPreferences.readIntPref(0, countKey) == 0 -> writeCount(0)
        }
        return Result.success(Unit)
    }

    suspend fun syncLink(playlistId: Long, url: String): Result<SyncResult> =
        runCatching {
            // The returned SyncResult supplies the programme and matched counts used in receipts;
            // failures are logged with their stack trace.
            withContext(ioDispatcher, LinkReadJob(playlistId, url, null, this))
        }.onFailure { error ->
            android.util.Log.w("EpgSync", "guide sync failed", error)
        }

    // Short guide of one Xtream stream; empty when it can't be fetched
    suspend fun fetchShortEpg(source: XtreamSource, streamId: String): List<EpgEntry> =
        runCatching {
            // At most 12 listings are requested for the stream.
            val url = XtreamUrlBuilder(source).buildUrl(
                "get_short_epg",
                mapOf("stream_id" to streamId, "limit" to 12.toString())
            )
            // A missing listing array gives an empty list, and listings without valid times or a
            // title are dropped; any failure but cancellation, including the network call, yields an
            // empty list.
            xtreamApi.getShortEpg(url).epgListings.orEmpty()
                .mapNotNull { toEntry(it, streamId) }
                .sortedBy { it.startTimeMillis }
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyList())

    fun toEntry(dto: XtreamEpgListingDto, streamId: String): EpgEntry? {
        // Timestamps are whole seconds in text, so "60" becomes 60,000 ms; a missing or
        // non-numeric value drops the listing.
        val startMillis = (dto.startTimestamp?.toLongOrNull() ?: return null) * 1000
        val endMillis = (dto.stopTimestamp?.toLongOrNull() ?: return null) * 1000
        val title = decodeBase64Text(dto.title) ?: return null
        // The entry id joins stream and start, so stream "42" starting at 60,000 ms gets
        // "42-60000".
        return EpgEntry("$streamId-$startMillis", streamId, title, decodeBase64Text(dto.description), startMillis, endMillis)
    }

    // Falls back to the raw text when it isn't Base64 or decodes to blank
    fun decodeBase64Text(raw: String?): String? {
        // Null or blank input gives null, which makes toEntry drop a listing without a title.
        if (raw.isNullOrBlank()) return null
        return runCatching {
            // Either path passes its text through a2.n_2.C before returning it.
            String(Base64.decode(raw, Base64.DEFAULT))
        }.getOrNull()?.takeIf { it.isNotBlank() }?.let { a2.n_2.C(it) }
            ?: a2.n_2.C(raw)
    }

    // Host without "www.", or "guide" when the address has none
    fun hostLabel(url: String): String =
        runCatching { URI(url).host?.removePrefix("www.") }.getOrNull() ?: "guide"

    fun pruneExpiredProgrammes(playlistId: Long) {
        // Programmes older than three days are dropped in 12-hour batches
        val cutoff = System.currentTimeMillis() - 259_200_000L
        // A failed lookup or an empty table stops here.
        val oldest = runCatching { epgDao.oldestStartTime() }.getOrNull() ?: return
        if (oldest >= cutoff) return
        val startedAt = SystemClock.elapsedRealtime()
        var dropped = 0
        var from: Long = oldest
        while (from < cutoff) {
            val to = minOf(from + 43_200_000L, cutoff)
            // A failed batch counts as zero deletions and the loop continues.
            dropped += runCatching { epgDao.deletePastProgrammes(from, to, cutoff) }.getOrDefault(0)
            if (to >= cutoff) break
            // Jumps to the next stored start time, skipping empty gaps; with no later start it
            // stops. Example: oldest 30 hours before cutoff gives batches ending at +12 h, +24 h,
            // then at cutoff.
            from = runCatching { epgDao.nextStartTimeFrom(to) }.getOrNull() ?: break
            // A short pause between batches spaces out the database work.
            Thread.sleep(60L)
        }
        if (dropped > 0) {
            Log.i(
                "EpgSync",
                "guide prune: dropped $dropped past programmes in ${SystemClock.elapsedRealtime() - startedAt}ms"
            )
        }
    }

    fun downloadGuideToCache(body: b5.G, label: String, progressLabel: String): File? {
        runCatching {
            // Earlier downloads in the guides directory are deleted first; errors while deleting
            // are ignored.
            File(context.cacheDir, "guides").listFiles()?.forEach { it.delete() }
        }
        val contentLength = body.d()
        val dir = File(context.cacheDir, "guides")
        dir.mkdirs()
        // Twice the reported size must be free, or 600 MB when the size is unknown
        val required = if (contentLength > 0L) minOf(contentLength, Long.MAX_VALUE / 2) * 2L else 629_145_600L
        if (dir.usableSpace < required) {
            body.close()
            return null
        }
        // nanoTime makes the name distinct from other files in the directory.
        val file = File(dir, "guide-${System.nanoTime()}.tmp")
        return runCatching {
            body.c().use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(131072)
                    var written = 0L
                    var reported = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        written += read.toLong()
                        // Progress is published every 2 MB
                        if (written - reported >= 2_097_152L) {
                            _syncStatus.value = DownloadProgress(
                                progressLabel,
                                DownloadPhase.DOWNLOADING,
                                written,
                                contentLength.coerceAtLeast(0L)
                            )
                            reported = written
                        }
                    }
                }
            }
            Log.i("EpgSync", "guide downloaded [$label]: ${file.length() / 1048576}MB to cache")
            file
        }.onFailure { file.delete() }.getOrThrow()
    }

    // Spool files left in the cache for more than two hours are deleted
    fun removeAbandonedSpools() {
        // Only files directly in the cache directory are scanned, not the guides subdirectory.
        val cacheDir = context.cacheDir ?: return
        val now = System.currentTimeMillis()
        runCatching {
            val cutoff = now - 7_200_000L
            cacheDir.listFiles(GuideSpoolFilter())
                ?.filter { it.lastModified() < cutoff }
                ?.forEach { file ->
                    val sizeMb = file.length() / 1048576
                    if (file.delete()) {
                        Log.i("EpgSync", "abandoned guide spool removed: ${sizeMb}MB")
                    }
                }
        }
    }

    /**
     * Runs on the guide thread, after any guide job already running there.
     */
    suspend fun runOnGuideThread() = withContext(ioDispatcher, GuideThreadJob(this, null))
}
