/*
 * Looks up the EPG event at a playback time with a single query and no fallback, so a null result
 * is returned as is.
 */
package com.brivetor.app.player

import com.brivetor.app.db.AppDatabase
import com.brivetor.app.db.EpgEntity

internal class BottomInfoCurrentEventQuery {
    suspend fun load(db: AppDatabase, epgId: String, currentPlaybackTimeMs: Long): EpgEntity? {
        return db.epgDao().getCurrent(epgId, currentPlaybackTimeMs)
    }
}
