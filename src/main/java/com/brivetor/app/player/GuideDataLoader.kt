/*
 * Reads all category, channel, VOD and series rows one after another, then bundles them with the
 * wall-clock time taken after the last read.
 */
package com.brivetor.app.player

import com.brivetor.app.db.AppDatabase

internal class GuideDataLoader {
    suspend fun load(db: AppDatabase): PlayerActivity.GuideLoadPayload {
        val cats = db.categoryDao().getAll()
        val channels = db.channelDao().getAll()
        val vod = db.vodDao().getAll()
        val series = db.seriesDao().getAll()
        return PlayerActivity.GuideLoadPayload(
            cats,
            channels,
            vod,
            series,
            System.currentTimeMillis()
        )
    }
}
