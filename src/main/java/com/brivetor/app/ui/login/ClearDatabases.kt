/*
 * Empties the channel, category, VOD and EPG tables in the shared app database, one after another.
 */
package com.brivetor.app.ui.login

import com.brivetor.app.core.AppContainer

private suspend fun clearDatabases(activity: LoginActivity) {
    val container = AppContainer.get(activity)
    container.db.channelDao().clearAll()
    container.db.categoryDao().clearAll()
    container.db.vodDao().clearAll()
    container.db.epgDao().clearAll()
}
