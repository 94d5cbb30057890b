/*
 * Builds a map from EPG channel id to the event that is current at nowMs, for every guide channel
 * that has an id.
 */
package com.brivetor.app.player

import com.brivetor.app.db.AppDatabase
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity

internal class EpgByChannelIdLoader {

    suspend fun load(
        guideChannels: List<ChannelEntity>,
        db: AppDatabase,
        nowMs: Long,
    ): Map<String, EpgEntity> {
        val epgIds = guideChannels.mapNotNull { it.epgChannelId }.distinct()
        if (epgIds.isEmpty()) return emptyMap()
        val out = LinkedHashMap<String, EpgEntity>()
        // The ids are queried in chunks of 900, so 2000 ids run as 900, 900 and 200, and each
        // chunk's results are merged into the map.
        for (ids in epgIds.chunked(900)) {
            val list = db.epgDao().getCurrentForChannels(ids, nowMs)
            out.putAll(list.associateBy { it.channelId })
        }
        return out
    }
}
