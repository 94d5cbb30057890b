/*
 * Runs one guide sync for a playlist. It records an attempt timestamp, loads the playlist's
 * channel ids, archive ids and manual guide ids from Room through raw queries, then downloads the
 * guide, reading it from a cached file when caching succeeds. The guide is streamed through
 * guideParser, which hands back declared guide channels to be collected and matched, and batches
 * of programmes that are stored as they arrive while counters and the latest end time accumulate.
 * Afterwards the channels and the channel-to-guide map are written in two separate transactions,
 * completion and coverage timestamps are saved, and storage maintenance runs.
 */
package app.catalog

import android.util.Log
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import androidx.room.withTransaction
import com.brivetor.app.data.local.entity.EpgChannelEntity
import com.brivetor.app.patch.GuideStorageMaintenance
import dao.ChannelDaoCallable
import dao.ChannelEpgRow
import guide.ChannelMatcher
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale
import java.util.zip.GZIPInputStream
import util.isLowMemoryDevice

@Suppress("UNCHECKED_CAST")
internal suspend fun EpgSyncManager.syncGuide(
    playlistId: Long,
    url: String,
): SyncResult {
    var programmeCount = 0
    var storedBatches = 0
    var latestProgrammeEnd = 0L
    val now = System.currentTimeMillis()
    val attemptedAtKey = "last_epg_attempt_$playlistId"
    // Written before any query or download, so an attempt is recorded even when the sync later
    // throws; the completion key is written only after parsing finishes.
    writeTimestamp(attemptedAtKey, now)
    // Lower time bound handed to the parser: one day (86,400,000 ms) before now.
    val airedBefore = now - 86_400_000L
    // Upper bound: with 3 days ahead this is now + 259,200,000 ms.
    val coverageUntil = appPreferences.epgDaysAhead() * 24 * 60 * 60 * 1000 + now
    // Guide time is shifted by this playlist's offset, while the reference time at the end uses
    // timeOffset(null).
    val guideNow = now - timeOffset(playlistId)
    // Failed lookups fall back to an empty set instead of aborting the sync.
    val archiveIds = runCatching {
        val dao = channelDao
        val query = RoomSQLiteQuery.acquire(
            "SELECT id FROM channels WHERE playlistId = ? AND hasArchive = 1 UNION SELECT epgChannelId FROM channels WHERE playlistId = ? AND hasArchive = 1 AND epgChannelId IS NOT NULL",
            2,
        )
        query.bindLong(1, playlistId)
        query.bindLong(2, playlistId)
        val signal = DBUtil.createCancellationSignal()
        (CoroutinesRoom.execute(dao.db, false, signal, ChannelDaoCallable(dao, query, 11)) as Iterable<String>)
            .toHashSet()
    }.getOrElse { HashSet() }
    // Union of guide ids and plain ids of the playlist's channels; an empty result becomes null
    // rather than an empty set.
    val knownIds = buildSet {
        val epgDao = channelDao
        val epgQuery = RoomSQLiteQuery.acquire(
            "SELECT DISTINCT epgChannelId FROM channels WHERE playlistId = ? AND epgChannelId IS NOT NULL",
            1,
        )
        epgQuery.bindLong(1, playlistId)
        val epgSignal = DBUtil.createCancellationSignal()
        addAll(
            CoroutinesRoom.execute(epgDao.db, false, epgSignal, ChannelDaoCallable(epgDao, epgQuery, 16))
                as Collection<String>
        )
        val idDao = channelDao
        val idQuery = RoomSQLiteQuery.acquire("SELECT DISTINCT id FROM channels WHERE playlistId = ?", 1)
        idQuery.bindLong(1, playlistId)
        val idSignal = DBUtil.createCancellationSignal()
        addAll(
            CoroutinesRoom.execute(idDao.db, false, idSignal, ChannelDaoCallable(idDao, idQuery, 17))
                as Collection<String>
        )
    }.takeIf { it.isNotEmpty() }
    // Only channels with epgManual = 0 feed the matcher, and manualEpgIds is passed to each match
    // call alongside it.
    val matcher = run {
        val dao = channelDao
        val query = RoomSQLiteQuery.acquire(
            "SELECT id, epgChannelId, name FROM channels WHERE playlistId = ? AND epgManual = 0",
            1,
        )
        query.bindLong(1, playlistId)
        val signal = DBUtil.createCancellationSignal()
        ChannelMatcher(
            CoroutinesRoom.execute(dao.db, false, signal, ChannelDaoCallable(dao, query, 21))
                as List<ChannelEpgRow>
        )
    }
    val manualEpgIds = runCatching {
        val dao = channelDao
        val query = RoomSQLiteQuery.acquire(
            "SELECT id, epgChannelId, name FROM channels WHERE playlistId = ? AND epgManual = 1 AND epgChannelId IS NOT NULL",
            1,
        )
        query.bindLong(1, playlistId)
        val signal = DBUtil.createCancellationSignal()
        val rows = CoroutinesRoom.execute(dao.db, false, signal, ChannelDaoCallable(dao, query, 18))
            as Iterable<ChannelEpgRow>
        // Lowercased with Locale.US, so the set does not depend on the device locale.
        rows.mapNotNull { it.epgChannelId?.lowercase(Locale.US) }.toHashSet()
    }.getOrElse { HashSet() }
    var matchedChannels = 0
    // Keyed by playlist channel id; a later guide channel matching the same playlist channel
    // overwrites the earlier guide id.
    val catalog = linkedMapOf<Long, String>()
    val selected = ArrayList<EpgChannelEntity>(4096)
    val source = downloader.fetch(url)
    // If caching fails, the downloaded source stream is read directly.
    val cache = runCatching { cacheResponse(source, cacheFileName(url), url) }.getOrNull()
    val raw = if (cache != null) FileInputStream(cache) else source.openStream()
    try {
        raw.use { stream ->
            val input = BufferedInputStream(stream, 64 shl 0).also { it.mark(4 shl 4) }.let { buffered ->
                // Gzip content is recognised by its two magic bytes.
                val gzip = buffered.read() == 0x1f && buffered.read() == 0x8b
                // The mark limit of 64 bytes covers the two bytes read by the check, so reset
                // rewinds them before the stream is handed on.
                buffered.reset()
                (if (gzip) GZIPInputStream(buffered) else buffered)
            }
            // The last value before the batch callback is 1000 on low-memory devices and 4000
            // otherwise.
            guideParser.parse(
                input,
                knownIds,
                airedBefore,
                coverageUntil,
                archiveIds.takeIf { it.isNotEmpty() },
                guideNow,
                { channel: EpgChannelEntity ->
                    selected.add(channel)
                    val playlistChannelIds = matcher.match(channel.id, manualEpgIds)
                    if (playlistChannelIds.isNotEmpty()) {
                        // Counts guide channels that matched at least one playlist channel, not
                        // playlist channels.
                        matchedChannels++
                        for (channelId in playlistChannelIds) catalog[channelId] = channel.id
                    }
                },
                url.hashCode(),
                if (isLowMemoryDevice(context)) 1000 else 4000,
            ) { programmes ->
                storeProgrammes(url, programmes)
                // Each batch is stored before the counters move; latestProgrammeEnd keeps the
                // largest stop time seen and stays 0 if no programmes arrive.
                programmeCount += programmes.size
                storedBatches++
                programmes.maxOfOrNull { it.stop }?.let { latestProgrammeEnd = maxOf(latestProgrammeEnd, it) }
                reportProgress(storedBatches, programmeCount, matchedChannels, now)
            }
        }
    } finally {
        // The cached copy is removed whether parsing succeeds or throws.
        cache?.delete()
    }
    // Failures in either transaction are rethrown, so the sync does not record completion; channels
    // are replaced before matches are applied.
    runCatching {
        database.withTransaction {
            replaceGuideChannels(url, selected)
        }
    }.getOrThrow()
    // With guide logos turned off, an empty map goes to applyGuideMatches.
    val logos = if (appPreferences.useGuideLogos.value) {
        selected.associate { it.id to it.iconUrl }
    } else {
        emptyMap()
    }
    runCatching {
        database.withTransaction {
            applyGuideMatches(playlistId, catalog, logos)
        }
    }.getOrThrow()
    updateReferenceTime(now - timeOffset(null))
    val completedAt = System.currentTimeMillis()
    writeTimestamp(
        "last_epg_sync_$playlistId",
        completedAt
    )
    // Stores 0 when no programme was parsed.
    writeTimestamp(
        "epg_coverage_until_$playlistId",
        latestProgrammeEnd
    )
    // Hours ahead use integer division: an end 7,200,000 ms after now logs 2h.
    Log.i(
        "EpgSync",
        "guide synced: $programmeCount programmes for ${knownIds?.size ?: 0} known channel ids; " +
            "$matchedChannels guide channels matched to the playlist; " +
            "${selected.size} guide channels declared; " +
            "covers ${(latestProgrammeEnd - now) / 3_600_000}h ahead",
    )
    GuideStorageMaintenance.afterSuccessfulGuideImport(context)
    return SyncResult(programmeCount, matchedChannels)
}

/**
 * When the context store and the device store are the same object, one editor serves both and is
 * applied once. Otherwise the value goes only to the editor of the store that devicePrefsFor
 * picks, and both editors are applied.
 */
private fun EpgSyncManager.writeTimestamp(key: String, value: Long) {
    // The key decides which of the two preference stores receives the value.
    val profile = appPreferences.profile
    val deviceEditor = profile.devicePrefs.edit()
    val contextEditor =
        if (profile.context == profile.devicePrefs) deviceEditor else profile.context.edit()
    (if (profile.devicePrefsFor(key) == profile.devicePrefs) deviceEditor else contextEditor)
        .putLong(key, value)
    deviceEditor.apply()
    if (contextEditor !== deviceEditor) contextEditor.apply()
}
