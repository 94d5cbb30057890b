/*
 * Loads EPG programmes for a list of channels over a time range and turns them into guide rows.
 * Each channel's programmes are sorted by start time, adjacent duplicates are merged, and the list
 * is optionally capped. The output has one row per input channel, in the same order, even when the
 * channel has no data.
 */
package app.guide

import app.catalog.Channel
import app.sync2.EpgIdBatcher
import app.sync2.EpgSyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun mergeProgrammes(
    channels: List<Channel>,
    startTimeMillis: Long,
    endTimeMillis: Long,
    maxProgrammesPerChannel: Int?,
    epgSyncManager: EpgSyncManager
): List<GuideRow> {
    val epgKey = { channel: Channel -> channel.toKey() }
    // Keys are deduplicated, so channels sharing an EPG key are loaded once and all read the same
    // entry.
    val programmesByChannel = withContext(Dispatchers.IO) {
        EpgIdBatcher(channels.map(epgKey).distinct(), epgSyncManager, startTimeMillis, endTimeMillis).load()
    }
    return channels.map { channel ->
        val sorted = programmesByChannel[epgKey(channel)].orEmpty().sortedBy { it.startTimeMillis }
        // Consecutive entries with the same title and at most a minute apart become one programme
        val merged = buildList {
            sorted.forEach { next ->
                val last = lastOrNull()
                // A "News" ending at 20:30 and a "News" starting at 20:31 merge into one entry
                // that ends at the later end time. The first entry's description wins when it has
                // one.
                if (last != null && next.title == last.title && next.startTimeMillis <= last.endTimeMillis + 60_000L) {
                    this[lastIndex] = last.copy(
                        description = last.description ?: next.description,
                        endTimeMillis = maxOf(last.endTimeMillis, next.endTimeMillis)
                    )
                } else {
                    add(next)
                }
            }
        }
        // A null cap keeps every merged programme; otherwise only the first
        // maxProgrammesPerChannel are kept.
        GuideRow(channel, maxProgrammesPerChannel?.let(merged::take) ?: merged)
    }
}
