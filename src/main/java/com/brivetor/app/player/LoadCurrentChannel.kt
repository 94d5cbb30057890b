/*
 * Reads the current channel's row on the IO dispatcher, and the result may be null.
 */
package com.brivetor.app.player

import com.brivetor.app.db.AppDatabase
import com.brivetor.app.db.ChannelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlayerActivity.loadCurrentChannel(
    db: AppDatabase
): ChannelEntity? = withContext(Dispatchers.IO) {
    db.channelDao().getById(currentChannelId)
}
