/*
 * Fetches programme guides for playlists, stores them in the database and serves stored programmes
 * back to callers. Syncs are requested through enqueueSync and enqueueLinkSync, which drop repeat
 * requests using two synchronized sets, and each run then holds one Mutex. XMLTV links are copied
 * to a cache file on a single-thread dispatcher and handed to the guide parser, while Enigma2
 * receivers and Stalker portals import through their own clients. Each run is recorded in
 * epgDiagnostics from startAttempt to endStage, download progress is published on syncProgress,
 * and per-link status lines and a working-source count go to app preferences. Reads (search,
 * per-channel lists, on-air now) query the programme DAO directly on the IO dispatcher.
 */
package app.sync2

import app.catalog.Channel
import android.content.Context
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import app.catalog.Enigma2Playlist
import app.catalog.EpgProgram
import app.catalog.Playlist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import app.core.AppPreferences
import androidx.room.CoroutinesRoom
import app.data.query.ChannelDao
import app.data.query.ChannelWriteCallable
import app.data.query.EpgChannelDao
import app.data.query.EpgChannelDao_Impl
import app.data.query.EpgProgramDao
import app.errors.failureDetails
import app.guide.AppUtils2.cleanOrNull
import app.guide.Enigma2Helpers
import app.network2.Enigma2Client
import app.network2.FileDownloadApi
import app.network2.StalkerApi
import app.network2.XtreamApi
import app.network2.XtreamUrlBuilder
import app.epg.ChannelIndex
import app.epg.EpgGuideParser
import app.progress.GuideSyncState
import app.progress.SyncPhase
import app.progress.SyncProgress
import com.brivetor.app.R
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.EpgChannelEntity
import com.brivetor.app.data.local.entity.EpgProgramEntity
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.brivetor.app.data.remote.dto.XtreamEpgListingDto
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.text.NumberFormat
import java.util.Collections
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody

/**
 * Property initializers and the init block run in declaration order, so the cleanup launched in
 * init starts before singleThreadDispatcher is assigned; that cleanup touches only the cache
 * directory.
 */
class EpgRepository internal constructor(
    private val xtreamApi: XtreamApi,
    private val xmltvApi: FileDownloadApi,
    private val guideParser: EpgGuideParser,
    internal val programDao: EpgProgramDao,
    internal val channelDao: ChannelDao,
    private val appPreferences: AppPreferences,
    private val providerConnectionGate: ConnectionGate,
    private val stalkerApi: StalkerApi,
    private val enigma2Client: Enigma2Client,
    private val appScope: CoroutineScope,
    private val context: Context,
    private val database: IptvDatabase,
    private val epgDao: EpgChannelDao,
    // Per-run pass/fail history shown to the user.
    private val epgDiagnostics: EpgDiagnostics,
) {
    /**
     * Ids of playlists with a full sync waiting or running. enqueueSync adds an id and removes it
     * in a finally block, and enqueueLinkSync checks it so that single links are skipped while a
     * full run is pending.
     */
    private val queuedPlaylists: MutableSet<Long> = Collections.synchronizedSet(mutableSetOf())
    // Keys are "playlistId|url" for single links waiting to be read.
    private val queuedLinks: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    /**
     * Holds each whole sync run from enqueueSync and enqueueLinkSync, so only one run writes
     * reports and counts at a time. The single-thread dispatcher alone would only order the
     * individual withContext blocks.
     */
    private val syncLock = Mutex()

    /**
     * Written by downloadGuide roughly every 2 MiB copied and reset to null at the end of
     * syncLinks.
     */
    private val mutableSyncProgress = MutableStateFlow<SyncProgress?>(null)

    /** Progress of the running guide download, or null when nothing is downloading. */
    val syncProgress: StateFlow<SyncProgress?> = mutableSyncProgress.asStateFlow()

    private val mutableSyncStatus = MutableStateFlow<GuideSyncState>(GuideSyncState.Idle)
    val syncStatus: StateFlow<GuideSyncState> = mutableSyncStatus.asStateFlow()

    /**
     * Removes old spool files once per instance, in the background on appScope.
     */
    init {
        appScope.launch {
            removeAbandonedSpools()
        }
    }

    /** Guide syncs run one at a time on this single thread. */
    private val singleThreadDispatcher =
        Executors
            .newSingleThreadExecutor(
                EpgThreadFactory(),
            ).asCoroutineDispatcher()

    /**
     * Any failure of the prune ends up in the Result from pruneOnSyncThread and is not rethrown
     * here.
     */
    suspend fun pruneGuides() {
        withContext(Dispatchers.IO) {
            pruneOnSyncThread()
        }
    }

    /**
     * Runs on the same single thread as guide downloads and parsing. Exceptions are returned as a
     * Result rather than thrown.
     */
    private suspend fun pruneOnSyncThread(): Result<Unit> =
        withContext(singleThreadDispatcher) {
            runCatching {
                // The cutoff is now minus the widest archive window over all channels. With the
                // 8-day floor, programmes older than about 691,200,000 ms are removed.
                pruneOldPrograms(System.currentTimeMillis() - archiveWindowMillis(null))
            }
        }

    /**
     * Runs on the sync thread so the delete is queued behind other sync-thread work.
     */
    suspend fun removeGuideSource(url: String) {
        withContext(singleThreadDispatcher) {
            programDao.deleteForSource(url)
        }
    }

    /** Programmes whose title holds [query] and that run between [from] and [to] (search's "on now"). */
    suspend fun searchEpg(query: String, from: Long, to: Long): List<EpgProgram> =
        withContext(Dispatchers.IO) { programDao.search(query, from, to) }

    /**
     * Returns every stored programme for one guide key. programmes() and nowProgramsByKey narrow
     * this list afterwards.
     */
    suspend fun loadChannelPrograms(channelId: String): List<EpgProgram> =
        withContext(Dispatchers.IO) {
            programDao.getForChannel(channelId)
        }

    private fun removeAbandonedSpools() {
        // If there is no cache directory, there is nothing to clean.
        val cache = context.cacheDir ?: return
        try {
            // 2 h = 7,200,000 ms. Only files last modified before this point are removed, so a
            // spool still being written is left alone.
            val cutoff = System.currentTimeMillis() - 2 * 60 * 60 * 1000
            // Lists the top level of cacheDir through GuideTempFileFilter, not the guides
            // subdirectory that downloadGuide clears on its own.
            cache
                .listFiles(GuideTempFileFilter())
                ?.filter { it.lastModified() < cutoff }
                ?.forEach { stale ->
                    val sizeMb = stale.length() / (1024 * 1024)
                    // The removal is logged only when delete actually succeeds.
                    if (stale.delete()) {
                        Log.i("EpgSync", "abandoned guide spool removed: ${sizeMb}MB")
                    }
                }
        } catch (_: Throwable) {
            // nothing accessible to clean
        }
    }

    /**
     * Short guide of one Xtream stream, sorted by start time. Any failure other than cancellation
     * gives an empty list.
     */
    suspend fun fetchShortEpg(playlist: XtreamPlaylist, streamId: String): List<EpgProgram> {
        return try {
            // Requests at most 12 listings for the stream through the player API URL built from
            // the playlist.
            val response = xtreamApi.getShortEpg(
                XtreamUrlBuilder(playlist).buildPlayerApiUrl(
                    "get_short_epg",
                    mapOf(
                        "stream_id" to streamId,
                        "limit" to "12"
                    )
                )
            )
            // Listings without a parsable start, stop or title turn into null in toEntry and are
            // dropped. The rest are sorted in ascending start order.
            response.epgListings.orEmpty()
                .mapNotNull { it.toEntry(streamId) }
                .sortedBy { it.startTimeMillis }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            emptyList()
        }
    }

    /**
     * Deletes programmes that ended before [minStart], in chunks of [PRUNE_CHUNK_MILLIS] with a
     * short pause between them.
     */
    private suspend fun pruneOldPrograms(minStart: Long) {
        // A missing earliest start time, or a failed query, means there is nothing to prune.
        var bound = runCatching { programDao.getEarliestStartTime() }.getOrNull() ?: return
        // The oldest programme already falls inside the window.
        if (bound >= minStart) return
        val startedAt = SystemClock.elapsedRealtime()
        var dropped = 0
        // Deletes one span of at most 12 h per step. For example, if the earliest start is 30 h
        // before minStart and programmes run back to back, the steps end at minStart−18 h,
        // minStart−6 h and minStart, which makes three deletes.
        while (bound < minStart) {
            val end = minOf(bound + PRUNE_CHUNK_MILLIS, minStart)
            // A failed delete counts as 0 and the loop moves on to the next span.
            dropped += runCatching { programDao.deleteInRange(bound, end, minStart) }.getOrDefault(0)
            if (end >= minStart) break
            // Jumps to the next stored start after the span, so empty stretches cost no delete
            // call. No later programme ends the loop.
            bound = runCatching { programDao.getNextStartTime(end) }.getOrNull() ?: break
            // Thread.sleep blocks the calling thread for the pause; it does not suspend the
            // coroutine.
            Thread.sleep(PRUNE_PAUSE_MILLIS)
        }
        if (dropped > 0) {
            Log.i(
                "EpgSync",
                "guide prune: dropped $dropped past programmes in ${SystemClock.elapsedRealtime() - startedAt}ms",
            )
        }
    }

    /**
     * Copies the guide into the cache. Returns null when there is not enough free space.
     */
    private fun downloadGuide(
        body: ResponseBody,
        hostForLog: String,
        progressUrl: String,
        diagnosticsId: Long,
    ): File? {
        // Clears spools left in the guides directory by earlier downloads before writing a new
        // one.
        try {
            File(context.cacheDir, GUIDE_CACHE_DIR)
                .listFiles()
                ?.forEach { it.delete() }
        } catch (_: Throwable) {
            // Best effort
        }
        // This is −1 when the server sends no length.
        val advertised = body.contentLength()
        val guideDir = File(context.cacheDir, GUIDE_CACHE_DIR)
        guideDir.mkdirs()
        // Needs twice the advertised size free. For example, 300 MB advertised needs 600 MB
        // usable, and an unknown size needs 600 MiB. The cap at Long.MAX_VALUE / 2 keeps the
        // doubling from overflowing.
        val reserve = (if (advertised > 0L) advertised.coerceAtMost(Long.MAX_VALUE / 2) * 2 else 600L * 1024 * 1024)
        if (guideDir.usableSpace < reserve) {
            // The body will not be read, so it is closed here. The caller turns the null result
            // into an "Not enough free space" IOException.
            body.close()
            return null
        }
        // The name uses nanoTime so two downloads do not pick the same file name.
        val temp = File(guideDir, "guide-${System.nanoTime()}.tmp")
        try {
            body.byteStream().use { input ->
                FileOutputStream(temp).use { output ->
                    val buffer = ByteArray(128 * 1024)
                    var copied = 0L
                    var lastReportedBytes = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        copied += read
                        // Reports about every 2 MiB (2,097,152 bytes), not on every 128 KiB read,
                        // which keeps diagnostics and flow updates infrequent.
                        if (copied - lastReportedBytes >= 2L * 1024 * 1024) {
                            lastReportedBytes = copied
                            epgDiagnostics.updateCounts(
                                diagnosticsId,
                                counts = mapOf("downloadedBytes" to copied),
                            )
                            // The total is the advertised length, or 0 when it is unknown.
                            mutableSyncProgress.value =
                                SyncProgress(progressUrl, SyncPhase.DOWNLOADING, copied, advertised.coerceAtLeast(0L))
                        }
                    }
                }
            }
            Log.i("EpgSync", "guide downloaded [$hostForLog]: ${temp.length() / (1024 * 1024)}MB to cache")
            // A final report with the real file size and force set, because the last partial 2 MiB
            // step was never reported.
            epgDiagnostics.updateCounts(
                diagnosticsId,
                counts = mapOf("downloadedBytes" to temp.length()),
                force = true,
            )
        } catch (t: Throwable) {
            temp.delete() // a half-copied file is never the server's
            // The original error still reaches syncSource, which records it as the run's failure.
            throw t
        }
        return temp
    }

    /**
     * Tries Base64 first. If decoding throws or gives blank text, the raw value is used instead.
     * Either result goes through cleanOrNull, so blank input gives null.
     */
    private fun decodeBase64Text(value: String?): String? {
        if (value.isNullOrBlank()) return null
        val decoded = runCatching {
            String(Base64.decode(value, Base64.DEFAULT), Charsets.UTF_8)
        }.getOrNull()
        return decoded?.takeIf { it.isNotBlank() }?.cleanOrNull() ?: value.cleanOrNull()
    }

    private fun XtreamEpgListingDto.toEntry(streamId: String): EpgProgram? {
        // Timestamps are epoch seconds, turned into milliseconds. For example, "1000" becomes
        // 1,000,000.
        val startEpoch = startTimestamp?.toLongOrNull() ?: return null
        val start = startEpoch * 1000
        val stop = (stopTimestamp?.toLongOrNull() ?: return null) * 1000
        // Listings whose title is blank in both decoded and raw form are dropped.
        val title = decodeBase64Text(this.title) ?: return null
        return EpgProgram(
            id = "$streamId-$start",
            channelId = streamId,
            title = title,
            description = decodeBase64Text(description),
            startTimeMillis = start,
            endTimeMillis = stop
        )
    }

    /** Host of a guide link without "www.", or "guide" when it has none. */
    private fun hostOf(url: String): String =
        runCatching { URI(url).host?.removePrefix("www.") }.getOrNull() ?: "guide"

    /**
     * enqueueSync uses this as its gate. Xtream, Stalker and Enigma2 playlists always pass; any
     * other playlist passes only with custom guide links.
     */
    fun hasCachedPrograms(source: Playlist): Boolean {
        if (source is XtreamPlaylist || source is StalkerPlaylist || source is Enigma2Playlist) return true
        // Other playlists need at least one configured guide address.
        return appPreferences.getCustomEpgUrls(source.id).isNotEmpty()
    }

    /**
     * How far back the guide is kept, in milliseconds: the largest catch-up window offered
     * (capped at 14 days), but never less than 8 days. When [playlistId] is set, limited to
     * that playlist's channels.
     */
    suspend fun archiveWindowMillis(playlistId: Long?): Long {
        val days =
            runCatching {
                // A failed query counts as 0 days, which gives the 8-day floor.
                if (playlistId == null) {
                    channelDao.maxArchiveDurationDays()
                } else {
                    channelDao.maxArchiveDurationDaysFor(playlistId)
                }
            }.getOrDefault(0)
        val clamped = days.coerceAtMost(14)
        // 691,200,000 ms is 8 days, the floor. For example, a 3-day catch-up gives 8 days, 10 days
        // gives 10, and 30 days is capped to 14 (1,209,600,000 ms).
        return maxOf(clamped * 24L * 60 * 60 * 1000, 691_200_000L)
    }

    fun enqueueSync(
        source: Playlist,
        delayMillis: Long,
    ) {
        // A playlist that fails the gate is dropped without queuing anything.
        if (!hasCachedPrograms(source)) return
        // add returns false when the id is already queued, so repeat requests made during the
        // delay or during the run are dropped.
        if (!queuedPlaylists.add(source.id)) {
            Log.i(
                "EpgSync",
                "guide sync already queued for playlist ${source.id} — ignoring",
            )
            return
        }
        // The full run reads every link of the playlist, so single links waiting for it are dropped.
        synchronized(queuedLinks) { queuedLinks.removeAll { it.startsWith("${source.id}|") } }
        // The delay comes before the lock, so waiting does not hold up runs that are already
        // queued. The run's Result is not used here.
        appScope.launch {
            try {
                delay(delayMillis)
                syncLock.withLock {
                    // Xtream and any other playlist types fall to the else branch and read only
                    // the custom guide links configured for the playlist.
                    when (source) {
                        is Enigma2Playlist -> syncEnigma2Guide(source)
                        is StalkerPlaylist -> syncPortalGuide(source)
                        else -> syncLinks(source.id, appPreferences.getCustomEpgUrls(source.id))
                    }
                }
            } finally {
                // Done in finally so that a failed or cancelled run still frees the id for later
                // requests.
                queuedPlaylists.remove(source.id)
            }
        }
    }

    fun enqueueLinkSync(
        playlistId: Long,
        url: String,
    ) {
        // Skips the link on the assumption that the queued full run reads it, since that run reads
        // the configured links.
        if (queuedPlaylists.contains(playlistId)) {
            Log.i("EpgSync", "link ${hostOf(url)} left to the full run already queued")
            return
        }
        // The same key format that enqueueSync removes by the "playlistId|" prefix.
        val key = "$playlistId|$url"
        if (!queuedLinks.add(key)) {
            Log.i("EpgSync", "link ${hostOf(url)} is already being read — ignoring")
            return
        }
        appScope.launch {
            try {
                // Waits behind any run that is in progress, then reads just this one link.
                syncLock.withLock { syncLinks(playlistId, listOf(url)) }
            } finally {
                // The key is freed even when the run fails or is cancelled.
                queuedLinks.remove(key)
            }
        }
    }

    suspend fun syncSource(
        playlistId: Long,
        link: String,
    ): Result<LinkCounts> {
        // Kept outside the block so that a failure after startAttempt can still close the
        // diagnostics run. It stays null if startAttempt itself threw.
        var runId: Long? = null
        val outcome = runCatching {
            withContext(singleThreadDispatcher) {
                // The link's hashCode identifies the source both in diagnostics and in the parse
                // below.
                val id = epgDiagnostics.startAttempt(link, link.hashCode(), playlistId, "XMLTV")
                runId = id
                // Download and parse happen in one block on the sync thread, so the spool file is
                // used only while that block runs.
                val guide = downloadGuide(xmltvApi.download(link), hostOf(link), link, id)
                    ?: throw IOException("Not enough free space for the guide")
                try {
                    guideParser.parse(guide, playlistId, id, link.hashCode(), link)
                } finally {
                    // The spool is deleted whether the parse succeeds or fails.
                    guide.delete()
                }
            }
        }
        // runCatching also catches cancellation, so the failure is checked here.
        val failure = outcome.exceptionOrNull()
        if (failure != null) {
            runId?.let {
                // The diagnostics run is closed before cancellation is rethrown below.
                epgDiagnostics.endStage(it, if (failure is CancellationException) "CANCELLED" else "FAILED", failure)
            }
            // Not a failure: the guide deliberately yields.
            if (failure is CancellationException) throw failure
            Log.w("EpgSync", "guide sync failed: ${failureDetails(failure)}")
        } else {
            runId?.let { epgDiagnostics.endStage(it, "SUCCEEDED", null) }
        }
        // Non-cancellation failures are returned to the caller rather than thrown.
        return outcome
    }

    /**
     * Reads each link, then stores one status line per link next to the kept lines of
     * earlier runs, and updates the count of working guide sources.
     */
    private suspend fun syncLinks(
        playlistId: Long,
        links: List<String>,
    ): Result<Unit> {
        var lastFailure: Throwable? = null
        var succeeded = 0
        // One "link<TAB>text" line for each link read in this run.
        val statuses = ArrayList<String>(links.size)
        for (link in links) {
            val outcome = syncSource(playlistId, link)
            val failure = outcome.exceptionOrNull()
            if (failure == null) {
                val counts = outcome.getOrThrow()
                succeeded++
                val programmes = counts.programmes
                // Zero programmes picks the "empty" message. Counts use locale grouping, so 12345
                // appears as "12,345" in English.
                val text = context.getString(
                    if (programmes == 0) R.string.epg_link_status_empty else R.string.epg_link_status_loaded,
                    NumberFormat.getIntegerInstance().format(programmes),
                    NumberFormat.getIntegerInstance().format(counts.channels),
                )
                statuses.add(link + "\t" + text)
            } else {
                // Cancellation ends the whole loop, and no report is written.
                if (failure is CancellationException) throw failure
                lastFailure = failure
                statuses.add(link + "\t" + context.getString(R.string.epg_link_status_failed, describeFailure(failure)))
            }
        }
        val configured = appPreferences.getCustomEpgUrls(playlistId).toSet()
        // A failed lookup counts as no playlist, so no playlist hosts are matched below.
        val playlist = runCatching { database.playlistDao().getPlaylistById(playlistId) as PlaylistEntity? }.getOrNull()
        val playlistHosts = listOfNotNull(playlist?.serverUrl, playlist?.m3uUrl)
            .filterNot { it.isBlank() }
            .map { hostOf(it) }
        val configuredHosts = configured.map { hostOf(it) }
        val refreshedHosts = links.map { hostOf(it) }.toSet()
        // Older lines without a tab are keyed by host only.
        val kept = appPreferences.getEpgLinkReport(playlistId).filter { entry ->
            val link = entry.substringBefore("\t")
            when {
                links.contains(link) -> false
                !entry.contains("\t") -> {
                    // Older lines start with the host followed by ':'.
                    val host = entry.substringBefore(':')
                    // Old host lines are replaced when a link on the same host was read in this
                    // run.
                    !refreshedHosts.contains(host) &&
                        (configuredHosts.contains(host) || playlistHosts.contains(host))
                }
                else -> configured.contains(link) || playlistHosts.contains(hostOf(link))
            }
        }
        // Kept lines come first and this run's lines follow them.
        appPreferences.setEpgLinkReport(playlistId, ArrayList(kept + statuses))
        // The download is over, so the progress flow goes back to "nothing downloading".
        mutableSyncProgress.value = null
        val anySucceeded = succeeded > 0
        // When every link fails, the stored source count is left unchanged.
        if (anySucceeded) {
            val configuredNow = appPreferences.getCustomEpgUrls(playlistId)
            // Links may have been removed from the settings while the run was in progress, so only
            // links still configured are counted.
            val stillConfigured = links.count { configuredNow.contains(it) }
            if (stillConfigured > 0) {
                // Capped by links still configured. For example, 3 links read with 2 successes,
                // all still configured, gives 2.
                appPreferences.setEpgSourceCount(playlistId, minOf(succeeded, stillConfigured))
            } else if (appPreferences.readIntSafe(0, "epg_source_count_$playlistId") == 0) {
                appPreferences.setEpgSourceCount(playlistId, 0)
            }
        }
        return if (anySucceeded) {
            Result.success(Unit)
        } else {
            // An empty link list has no failure to report, so it fails with "No guide address to
            // load".
            Result.failure(lastFailure ?: IllegalStateException("No guide address to load"))
        }
    }

    /**
     * Runs the receiver import as one diagnostics run of kind "ENIGMA2".
     */
    private suspend fun syncEnigma2Guide(playlist: Enigma2Playlist): Result<Unit> =
        runTimed(playlist.id, playlist.serverUrl, "ENIGMA2") { runId ->
            enigma2Client.importGuide(playlist, runId)
        }

    private suspend fun syncPortalGuide(playlist: StalkerPlaylist): Result<Unit> {
        val outcome = runTimed(playlist.id, playlist.portalUrl, "PORTAL") { runId ->
            stalkerApi.importGuide(playlist, runId)
        }
        // Only the error text from the failure details is logged.
        outcome.exceptionOrNull()?.let { failure ->
            Log.w("EpgSync", "portal guide sync failed: ${failureDetails(failure)["error"]}")
        }
        return outcome
    }

    /** User-facing text for a failed link: the kind of failure followed by its error. */
    private fun describeFailure(throwable: Throwable): String {
        // "compression" shares the XMLTV format message with "xml", and any other or missing kind
        // uses the general sync message.
        val label =
            context.getString(
                when (failureDetails(throwable)["failureKind"]) {
                    "storage" -> R.string.error_format_storage
                    "memory" -> R.string.error_format_memory
                    "xml" -> R.string.error_format_xmltv_format
                    "database_corrupt" -> R.string.error_format_database
                    "compression" -> R.string.error_format_xmltv_format
                    "database" -> R.string.error_format_database
                    else -> R.string.error_format_sync
                },
            )
        val error = failureDetails(throwable)["error"]
        // When there is no error text, the result is the label followed by a single space.
        return label + " " + (error ?: "")
    }

    /**
     * Reads a spooled XMLTV guide into the playlist's guide: programmes of the channels whose guide
     * id (tvg-id) the playlist lists or that [EpgChannelMatcher] matches to its channels by name,
     * from the archive window back to the days ahead set in the settings, stored under that guide
     * id with [sourceId] (the hash of [link], the address) as their source.
     */
    private suspend fun EpgGuideParser.parse(guide: File, playlistId: Long, runId: Long, sourceId: Int, link: String): LinkCounts {
        // The tvg-ids the playlist lists, used to decide which guide channels to keep.
        val guideIds = channelDao.getEpgChannelIds(playlistId).toSet()
        val now = System.currentTimeMillis()
        // The archive window of this playlist's channels, so it is at least 8 days back.
        val keepFrom = now - archiveWindowMillis(playlistId)
        // Days ahead taken from settings. For example, 3 days gives now + 259,200,000 ms.
        val keepTo = now + appPreferences.getEpgDaysAhead() * 24L * 60 * 60 * 1000
        val channels = HashSet<String>()
        var programmes = 0
        // Guide channels are matched to the playlist's channels whose guide id was not set by hand.
        val manualIds = channelDao.getManualEpgChannels(playlistId).mapNotNull { it.epgChannelId?.lowercase(Locale.US) }.toHashSet()
        // Both collections start empty, are given to the matcher and are written to the database
        // after parsing.
        val repoints = LinkedHashMap<String, Collection<String>>()
        val guideChannels = ArrayList<EpgChannelEntity>()
        val matcher = EpgChannelMatcher(guideChannels, link, manualIds,
            ChannelIndex(channelDao.getAutoEpgChannels(playlistId)), Ref.IntRef(), repoints)
        // Each batch the parser delivers is inserted at once. programmes keeps a running total,
        // and channels gathers the distinct channel ids that got rows.
        val stats = java.io.BufferedInputStream(guide.inputStream()).use { stream ->
            parseGuide(stream, guideIds, keepFrom, keepTo, null, keepFrom, matcher, sourceId, 2000) { batch ->
                programDao.insertAll(batch)
                programmes += batch.size
                batch.mapTo(channels) { it.channelId }
                // Reports the STORING stage after every batch so progress is visible during long
                // guides.
                epgDiagnostics.updateCounts(runId, "STORING", mapOf("programmes" to programmes, "matchedChannels" to channels.size))
            }
        }
        // Final parser totals, sent with force set once parsing has finished.
        epgDiagnostics.updateCounts(
            runId,
            counts = mapOf(
                "seenProgrammes" to stats.seenProgrammes, "unmatchedProgrammes" to stats.unmatchedProgrammes,
                "invalidTimes" to stats.invalidTimes, "outsideWindow" to stats.outsideWindow,
            ),
            force = true,
        )
        // The guide's channels are kept for the channel's guide picker; matched channels take the
        // guide id their programmes were stored under.
        CoroutinesRoom.execute(database, true, ChannelWriteCallable(epgDao as EpgChannelDao_Impl, guideChannels, 1))
        groupUpdate(this@EpgRepository, repoints.mapValues { it.value.toList() }, emptyMap(), playlistId)
        // channels counts distinct channel ids that received programmes, not every channel in the
        // guide.
        return LinkCounts(channels.size, programmes)
    }

    /** Stores the receiver's cached events under the guide ids its channels were given (ChannelLoader). */
    private suspend fun Enigma2Client.importGuide(playlist: Enigma2Playlist, runId: Long) {
        val now = System.currentTimeMillis()
        // Loads events from 2 h before now up to the days ahead set in settings.
        val until = now + appPreferences.getEpgDaysAhead() * 24L * 60 * 60 * 1000
        val count = loadEvents(playlist, now - 2 * 60 * 60 * 1000L, until) { events ->
            programDao.insertAll(events.map {
                // The guide id is built from the playlist id and the event's service reference.
                // The row id adds the start time, and the source is the hash of the server URL.
                val channelId = Enigma2Helpers.buildGuideId(playlist.id, it.reference)
                EpgProgramEntity("$channelId-${it.startMillis}", channelId, it.title, it.description, it.startMillis, it.endMillis,
                    playlist.serverUrl.hashCode())
            })
        }
        // The count is whatever loadEvents returns, reported once after loading ends.
        epgDiagnostics.updateCounts(runId, counts = mapOf("programmes" to count), force = true)
    }

    /** Reads the portal's guide of its channels for the days ahead and stores it under the channel ids. */
    private suspend fun StalkerApi.importGuide(playlist: StalkerPlaylist, runId: Long) {
        // Without a token the import fails as an IOException, which runTimed records as FAILED.
        val token = getToken(playlist) ?: throw IOException("The portal refused the handshake.")
        // The period is in hours. For example, 3 days ahead sends period=72.
        val raw = sendRequest(playlist, "type=itv&action=get_epg_info&period=${appPreferences.getEpgDaysAhead() * 24}", token)
            ?: throw IOException("The portal sent no guide.")
        val programmes = ArrayList<EpgProgramEntity>()
        // Reads the JSON as a stream. It expects {"js": {"data": {channelId: [programme, …]}}} and
        // skips every other key, as well as a "data" value that is not an object.
        android.util.JsonReader(java.io.StringReader(raw)).use { reader ->
            reader.beginObject()
            while (reader.hasNext()) {
                if (reader.nextName() != "js") { reader.skipValue(); continue }
                reader.beginObject()
                while (reader.hasNext()) {
                    if (reader.nextName() != "data" || reader.peek() != android.util.JsonToken.BEGIN_OBJECT) { reader.skipValue(); continue }
                    reader.beginObject()
                    while (reader.hasNext()) {
                        val channelId = reader.nextName()
                        reader.beginArray()
                        // Entries that parseProgram cannot read return null and are skipped. The
                        // source id is the hash of the portal URL.
                        while (reader.hasNext()) parseProgram(reader, channelId)?.let {
                            programmes += EpgProgramEntity("${it.channelId}-${it.startMillis}", it.channelId, it.title, it.description,
                                it.startMillis, it.endMillis, playlist.portalUrl.hashCode())
                        }
                        reader.endArray()
                    }
                    reader.endObject()
                }
                reader.endObject()
            }
        }
        // Every programme is held in memory until the whole response has been read, then inserted
        // in chunks of 2000.
        programmes.chunked(2000).forEach { programDao.insertAll(it) }
        epgDiagnostics.updateCounts(runId, counts = mapOf("programmes" to programmes.size), force = true)
    }

    /**
     * Runs [body] as one diagnostics run and records how it ended. Cancellation is recorded
     * as "CANCELLED" and rethrown; other failures are returned.
     */
    private suspend fun runTimed(
        playlistId: Long,
        url: String,
        kind: String,
        body: suspend (Long) -> Unit,
    ): Result<Unit> {
        // The source id is the URL's hashCode, the same hashing syncSource uses for links.
        val runId = epgDiagnostics.startAttempt(url, url.hashCode(), playlistId, kind)
        return try {
            body(runId)
            // Success is recorded only after body returns without throwing.
            epgDiagnostics.endStage(runId, "SUCCEEDED", null)
            Result.success(Unit)
        } catch (cancelled: CancellationException) {
            epgDiagnostics.endStage(runId, "CANCELLED", cancelled)
            throw cancelled
        } catch (throwable: Throwable) {
            epgDiagnostics.endStage(runId, "FAILED", throwable)
            Result.failure(throwable)
        }
    }

    /** The channel's programmes that overlap [from, to), by start time; at most [maxPerChannel] when given. */
    suspend fun programmes(channel: Channel, from: Long, to: Long, maxPerChannel: Int? = null): List<EpgProgram> {
        // Uses the channel's own id when its guide id is null or blank.
        val key = channel.epgChannelId?.takeIf { it.isNotBlank() } ?: channel.id
        // Keeps programmes that overlap the window. One running from 10:00 to 11:00 counts for
        // from = 10:30, but one ending exactly at from does not.
        val inWindow = loadChannelPrograms(key).filter { it.endTimeMillis > from && it.startTimeMillis < to }
        // Keeps the first maxPerChannel entries in the order the DAO returned them.
        return if (maxPerChannel != null) inWindow.take(maxPerChannel) else inWindow
    }

    /** The programme on air now for each guide channel key that has one. */
    suspend fun nowProgramsByKey(keys: List<String>): Map<String, EpgProgram> {
        // Makes one DAO query per key. A programme counts from its start (inclusive) to its end
        // (exclusive), and keys with nothing on air are left out of the map.
        val now = System.currentTimeMillis()
        return keys.mapNotNull { key ->
            programDao.getForChannel(key).firstOrNull { now >= it.startTimeMillis && now < it.endTimeMillis }?.let { key to it }
        }.toMap()
    }
}

/**
 * A subdirectory of cacheDir that downloadGuide empties before each new download.
 */
private const val GUIDE_CACHE_DIR = "guides"

/** Time span of programmes deleted per prune step. */
private const val PRUNE_CHUNK_MILLIS = 12L * 60 * 60 * 1000

/** Pause between prune steps. */
private const val PRUNE_PAUSE_MILLIS = 60L

/** Programmes stored from one guide link, and the channels they belong to. */
data class LinkCounts(val channels: Int, val programmes: Int)

/** The name the DI code and most guide jobs use for this class. */
typealias EpgSyncManager = EpgRepository

/** The DI's connection gate is the session registry. */
typealias ConnectionGate = SessionRegistry
