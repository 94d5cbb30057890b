/*
 * Writes grouped channels to the database: each category's items go through ChannelUpdateTask in a
 * Room transaction, once with the category name and flag 0.
 */
package app.sync2

import androidx.room.CoroutinesRoom
import app.data.query.ChannelUpdateTask
import app.guide.toValidHttpUrl

/** Writes grouped channels into db. */
suspend fun groupUpdate(
    epgSyncManager: EpgSyncManager,
    mappings: Map<String, List<Any>>,
    imageMap: Map<String, String>,
    timestamp: Long
) {
    for ((category, items) in mappings.entries) {
        // A valid image URL for the category adds a write with flag 1, before the name write.
        val customImage = imageMap[category].toValidHttpUrl()
        if (customImage != null) {
            val channelDao = epgSyncManager.channelDao
            CoroutinesRoom.execute(channelDao.database, true, ChannelUpdateTask(channelDao, items, customImage, timestamp, 1))
        }
        val channelDao = epgSyncManager.channelDao
        CoroutinesRoom.execute(channelDao.database, true, ChannelUpdateTask(channelDao, items, category, timestamp, 0))
    }
}
