/*
 * Returns a channel's EPG events for the window between from and to, straight from getRange.
 */
package com.brivetor.app.player

import com.brivetor.app.db.AppDatabase
import com.brivetor.app.db.EpgEntity

internal class GuideEventsLoader {
    suspend fun load(db: AppDatabase, chId: String, from: Long, to: Long): List<EpgEntity> {
        return db.epgDao().getRange(chId, from, to)
    }
}
