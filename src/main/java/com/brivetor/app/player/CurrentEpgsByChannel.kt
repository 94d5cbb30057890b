package com.brivetor.app.player

import com.brivetor.app.db.AppDatabase
import com.brivetor.app.db.EpgEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Busca el programa actual de varios canales, consultando en bloques
 * de 900 ids, y lo devuelve indexado por id de canal.
 */
internal suspend fun PlayerActivity.currentEpgsByChannel(
    db: AppDatabase, now: Long, allIdsToFetch: List<String>
): Map<String, EpgEntity> = withContext(Dispatchers.IO) {
    // Later rows for one channel id overwrite earlier ones.
    val result = mutableMapOf<String, EpgEntity>()
    // At most 900 ids per query; 2000 ids run three queries (900, 900, 200).
    allIdsToFetch.chunked(900).forEach { chunk ->
        db.epgDao().getCurrentForChannels(chunk, now).forEach { epg ->
            result[epg.channelId] = epg
        }
    }
    result
}
