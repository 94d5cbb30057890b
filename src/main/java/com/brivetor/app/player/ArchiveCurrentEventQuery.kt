/*
 * Looks up the EPG event at an absolute archive playback instant, with a second query as fallback.
 */
package com.brivetor.app.player

import com.brivetor.app.db.AppDatabase
import com.brivetor.app.db.EpgEntity

internal class ArchiveCurrentEventQuery {
    /**
     * findCatchupEvent runs only when getCurrent returns null, and it passes the same instant as
     * both of its time arguments.
     */
    suspend fun load(
        db: AppDatabase,
        epgChannelId: String,
        absoluteTimeMs: Long
    ): EpgEntity? = db.epgDao().getCurrent(epgChannelId, absoluteTimeMs)
        ?: db.epgDao().findCatchupEvent(epgChannelId, absoluteTimeMs, absoluteTimeMs)
}
