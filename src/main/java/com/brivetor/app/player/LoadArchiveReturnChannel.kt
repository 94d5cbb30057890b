package com.brivetor.app.player

import com.brivetor.app.db.AppDatabase
import com.brivetor.app.db.ChannelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Carga el canal actual para el marcador de vuelta al archivo.
internal suspend fun PlayerActivity.loadArchiveReturnChannel(
    db: AppDatabase
): ChannelEntity? = withContext(Dispatchers.IO) {
    // Same lookup as loadCurrentChannel; currentChannelId is read when this block runs.
    db.channelDao().getById(currentChannelId)
}
