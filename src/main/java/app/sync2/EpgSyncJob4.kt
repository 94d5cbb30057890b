/*
 * Syncs one playlist's XMLTV guide. run opens a diagnostics attempt and gathers the playlist's
 * channel id sets. It downloads the source, possibly through a temporary file, detects gzip and
 * streams the data through the XMLTV parser. Two parser callbacks share the local counters: one
 * fills channelBuffer and remoteIconMap, the other stores programme batches and tracks coverage.
 * Afterwards the guide channels are written; when programmes were stored, logos are updated, old
 * programmes pruned and sync preferences saved before diagnostics end as EMPTY or SUCCEEDED.
 */
package app.sync2

import android.util.Log
import androidx.room.withTransaction
import com.brivetor.app.data.local.entity.EpgChannelEntity
import app.guide.AppUtils
import app.epg.ChannelIndex
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.util.Locale
import java.util.zip.GZIPInputStream
import kotlin.jvm.internal.Ref

/**
 * Downloads and parses the XMLTV guide for one playlist, records the attempt in the
 * guide diagnostics and stores the parsed guide channels and programmes.
 */
class EpgSyncJob4(
    private val repository: EpgRepository,
    private val playlistId: Long,
    private val sourceUrl: String,
    private val lastAttempt: Ref.ObjectRef<Long?>
) {
    suspend fun run(): SyncResult {
        val diagnostics = repository.epgDiagnostics
        val diagnosticId = diagnostics.startAttempt(sourceUrl, sourceUrl.hashCode(), playlistId, "XMLTV")
        // The attempt id goes into the caller's Ref before any network work, so the caller still
        // holds it if a later step throws.
        lastAttempt.element = diagnosticId
        var programCount = 0
        var storedBatches = 0
        var coverageUntil = 0L
        val currentTimeMillis = System.currentTimeMillis()
        // Written before the fetch, so it records failed attempts too, while last_epg_sync is
        // written only after a stored sync.
        repository.appPreferences.profilePrefs.putLong("last_epg_attempt_$playlistId", currentTimeMillis)
        // One day of guide history, and the configured number of days ahead.
        val pastBoundary = currentTimeMillis - 86400000L
        // toLong comes first, so the product is computed in Long: 7 days gives 7 × 86,400,000 =
        // 604,800,000 ms after now.
        val futureBoundary = repository.appPreferences.getEpgDaysAhead().toLong() * 24 * 60 * 60 * 1000 + currentTimeMillis
        val retainedArchiveWindowMillis = repository.getMaxArchiveDays(playlistId)
        // The value from getMaxArchiveDays is subtracted from a millisecond timestamp as it is,
        // with no unit conversion.
        val retainedArchiveStart = currentTimeMillis - retainedArchiveWindowMillis
        // A failing query yields an empty set, which is later passed to the parser as null.
        val archivedChannelIds = runCatching {
            repository.channelDao.getArchiveChannelIds(playlistId).toHashSet()
        }.getOrElse { HashSet() }
        val xmltvChannelIds = buildSet {
            addAll(repository.channelDao.getEpgChannelIds(playlistId))
            addAll(repository.channelDao.getChannelIds(playlistId))
        }
        // An empty id set is passed to the parser as null rather than as an empty set.
        val xmltvIdsOrNull = if (xmltvChannelIds.isEmpty()) null else xmltvChannelIds
        val channelIndex = ChannelIndex(repository.channelDao.getAutoEpgChannels(playlistId))
        val manualChannelIds = runCatching {
            repository.channelDao.getManualEpgChannels(playlistId)
                .mapNotNull { it.epgChannelId?.lowercase(Locale.US) }
                .toHashSet()
        }.getOrElse { HashSet() }

        var matchedMovieChannels = 0
        val remoteIconMap = LinkedHashMap<String, String>()
        val channelBuffer = ArrayList<EpgChannelEntity>(4096)
        diagnostics.updateStage(diagnosticId, "DOWNLOADING", running = true)
        repository.xmltvApi.fetchSource(sourceUrl).use { body ->
            val downloadedTmpFile = repository.downloadGuide(body, EpgRepository.extractHost(sourceUrl), sourceUrl, diagnosticId)
            try {
                val guideStream = if (downloadedTmpFile != null) FileInputStream(downloadedTmpFile) else body.byteStream()
                guideStream.use { inputStream ->
                    diagnostics.updateStage(diagnosticId, "READING", running = true)
                    val bufferedInput = BufferedInputStream(inputStream, 64)
                    // Marking, reading two bytes and resetting lets the magic check peek without
                    // consuming them, so whichever stream is chosen starts at the first byte.
                    bufferedInput.mark(64)
                    val type1stByte = bufferedInput.read()
                    val type2ndByte = bufferedInput.read()
                    bufferedInput.reset()
                    // 0x1f 0x8b is the gzip magic number
                    val responseBody = if (type1stByte == 31 && type2ndByte == 139) GZIPInputStream(bufferedInput) else bufferedInput
                    val archiveIdsOrNull = if (archivedChannelIds.isEmpty()) null else archivedChannelIds
                    // Low-RAM devices get batches of 1000 programmes instead of 4000.
                    val batchSize = if (AppUtils.isLowRamDevice(repository.context)) 1000 else 4000
                    val stats = repository.xmltvParser.parse(
                        responseBody,
                        xmltvIdsOrNull,
                        pastBoundary,
                        futureBoundary,
                        archiveIdsOrNull,
                        retainedArchiveStart,
                        { channel ->
                            channelBuffer.add(channel)
                            // Lowercasing with Locale.US matches how manualChannelIds were built.
                            // The ChannelIndex lookup also uses the lowercased id.
                            val guideId = channel.id.lowercase(Locale.US)
                            if (guideId in manualChannelIds || channelIndex.contains(guideId)) {
                                matchedMovieChannels++
                                channel.iconUrl?.let { remoteIconMap[channel.id] = it }
                            }
                        },
                        sourceUrl.hashCode(),
                        batchSize
                    ) { batch ->
                        repository.insertProgrammes(sourceUrl, batch)
                        programCount += batch.size
                        storedBatches++
                        batch.maxOfOrNull { it.endTime }?.let { coverageUntil = maxOf(coverageUntil, it) }
                    }
                    diagnostics.updateCounts(
                        diagnosticId, true, "FINALIZING",
                        mapOf(
                            "seenProgrammes" to stats.seenProgrammes.toLong(),
                            "unmatchedProgrammes" to stats.unmatchedProgrammes.toLong(),
                            "invalidTimes" to stats.invalidTimes.toLong(),
                            "outsideWindow" to stats.outsideWindow,
                            "matchedChannels" to matchedMovieChannels.toLong(),
                            "declaredChannels" to channelBuffer.size.toLong()
                        )
                    )
                }
            } finally {
                // The guide stream is closed by use inside the try before this delete runs.
                downloadedTmpFile?.delete()
            }
        }

        // With no stored programmes, only insertGuideChannels runs. Logo updates, pruning and the
        // sync and coverage preferences are skipped, and zero programmes are reported.
        if (programCount == 0) {
            repository.database.withTransaction {
                repository.insertGuideChannels(channelBuffer)
            }
            diagnostics.endStage("EMPTY", null, diagnosticId)
            return SyncResult(0, matchedMovieChannels)
        }
        repository.database.withTransaction {
            repository.replaceGuideChannels(sourceUrl, channelBuffer)
        }
        val iconOwnerChannelIds = if (repository.appPreferences.epgCanUpdateLogos.value) {
            // associate keeps the last icon for a repeated id, and null icon URLs are included.
            channelBuffer.associate { it.id to it.iconUrl }
        } else emptyMap()
        repository.database.withTransaction {
            for ((cid, channelIcon) in iconOwnerChannelIds) {
                repository.updateChannelIconByLogoUrl(cid, channelIcon)
            }
            remoteIconMap.forEach { (cid, eUrl) ->
                repository.updateRemoteIconByLogoUrl(playlistId, cid, eUrl)
            }
        }
        // Pruning uses getMaxArchiveDays(null), not the playlist-specific window read at the
        // start.
        val pruneBeforeMillis = currentTimeMillis - repository.getMaxArchiveDays(null)
        repository.pruneOldPrograms(pruneBeforeMillis)
        // Read again so last_epg_sync reflects the end of the work, not the start time used for
        // the windows.
        val now = System.currentTimeMillis()
        repository.appPreferences.profilePrefs.putLong("last_epg_sync_$playlistId", now)
        repository.appPreferences.profilePrefs.putLong("epg_coverage_until_$playlistId", coverageUntil)
        Log.i(
            "EpgSync",
            "guide synced: " + programCount + " programmes for " + (xmltvIdsOrNull?.size ?: 0) +
                " known channel ids; " + matchedMovieChannels +
                " guide channels matched to the playlist; " + channelBuffer.size +
                " guide channels declared; covers " + (coverageUntil - currentTimeMillis) / 3600000 + "h ahead"
        )
        diagnostics.endStage("SUCCEEDED", null, diagnosticId)
        return SyncResult(programCount, matchedMovieChannels)
    }
}
