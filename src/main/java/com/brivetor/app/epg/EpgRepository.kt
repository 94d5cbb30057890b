/*
 * Keeps a local programme guide store in step with XMLTV data and serves reads from it. refresh
 * fetches the XML through the optional Xtream repository and hands the stream to refreshFromXml.
 * refreshFromXml parses the stream, drops duplicates, and prunes rows past the retention cutoff.
 * It then passes the incoming channels and time span to the DAO's overlap deletion before
 * insertAll, so that deletion always runs ahead of the insert. The three read methods pass
 * straight through to the DAO.
 */
package com.brivetor.app.epg

import com.brivetor.app.api.XtreamRepository
import com.brivetor.app.db.EpgDao
import com.brivetor.app.db.EpgEntity
import java.io.InputStream

class EpgRepository(
    private val xtreamRepository: XtreamRepository?,
    private val epgDao: EpgDao,
    private val parser: XmlTvParser = XmlTvParser()
) {

    suspend fun refresh(user: String, pass: String, retentionDays: Int) {
        // If the repository is null or any step returns null, nothing is refreshed; use closes the
        // stream once parsing ends, even on failure.
        xtreamRepository?.loadEpgXml(user, pass)?.byteStream()?.use { input ->
            refreshFromXml(input, retentionDays)
        }
    }

    suspend fun refreshFromXml(inputStream: InputStream, retentionDays: Int) {
        val parsed = parser.parse(inputStream).map {
            EpgEntity(
                channelId = it.channelId,
                title = it.title,
                description = it.description,
                iconUrl = it.iconUrl,
                start = it.start,
                end = it.end
            )
        }
        // Two rows count as duplicates when channel, start, end and the trimmed title and
        // description all match; distinctBy keeps the first one.
        val deduped = parsed.distinctBy {
            listOf(it.channelId, it.start, it.end, it.title.trim(), it.description.trim())
        }

        // Retention is clamped to 1–7 days, so 30 becomes 7 and the cutoff is now minus
        // 604,800,000 ms.
        val safeDays = retentionDays.coerceIn(1, 7)
        val cutoff = System.currentTimeMillis() - (safeDays * DAY_MS)
        epgDao.deleteOlderThan(cutoff)

        val incomingChannelIds = deduped.map { it.channelId }.distinct()
        // The span runs from the earliest start to the latest end across all incoming channels
        // together, not per channel.
        val windowStart = deduped.minOfOrNull { it.start } ?: 0L
        val windowEnd = deduped.maxOfOrNull { it.end } ?: 0L
        // An empty parse skips this call, so a feed with no usable programmes leaves existing rows
        // in place.
        if (incomingChannelIds.isNotEmpty()) {
            epgDao.deleteOverlappingWindows(incomingChannelIds, windowStart, windowEnd)
        }

        epgDao.insertAll(deduped)
    }

    suspend fun loadChannelTimeline(channelId: String, now: Long): List<EpgEntity> {
        return epgDao.getCurrentAndFuture(channelId, now)
    }

    suspend fun loadWindow(channelIds: List<String>, windowStart: Long, windowEnd: Long): List<EpgEntity> {
        if (channelIds.isEmpty()) return emptyList()
        return epgDao.getWindow(channelIds, windowStart, windowEnd)
    }

    suspend fun findCatchupProgram(channelId: String, programStart: Long, programEnd: Long): EpgEntity? {
        return epgDao.findCatchupEvent(channelId, programStart, programEnd)
    }

    companion object {
        /**
         * 86,400,000 ms.
         */
        private const val DAY_MS = 24L * 60L * 60L * 1000L
    }
}
