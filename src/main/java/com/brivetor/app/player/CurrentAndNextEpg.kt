/*
 * Fetches a channel's current and next guide entries off the main thread.
 */
package com.brivetor.app.player

import com.brivetor.app.db.AppDatabase
import com.brivetor.app.db.EpgEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Programa actual y el siguiente del canal. */
internal suspend fun currentAndNextEpg(
    db: AppDatabase, epgId: String, now: Long
): Pair<EpgEntity?, EpgEntity?> = withContext(Dispatchers.IO) {
    // Both queries share the same instant, and either half may be null.
    db.epgDao().getCurrent(epgId, now) to db.epgDao().getNext(epgId, now)
}
