package com.brivetor.app.player

import com.brivetor.app.db.AppDatabase
import com.brivetor.app.db.EpgEntity

// Falls back to a catch-up event when no current programme matches the position.
suspend fun findArchiveEvent(db: AppDatabase, epgId: String, currentPosMs: Long): EpgEntity? {
    // getCurrent is tried first; the catch-up lookup gets the position as both bounds.
    return db.epgDao().getCurrent(epgId, currentPosMs)
        ?: db.epgDao().findCatchupEvent(epgId, currentPosMs, currentPosMs)
}
