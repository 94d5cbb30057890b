package com.brivetor.app.player

import com.brivetor.app.db.AppDatabase
import com.brivetor.app.db.EpgEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Busca el programa que caía en el instante recuperado de la sesión de archivo.
 */
internal suspend fun PlayerActivity.currentEpgAt(
    db: AppDatabase, epgId: String, posMs: Long
): EpgEntity? = withContext(Dispatchers.IO) {
    // Uses the archive position as the lookup instant, not the wall clock.
    db.epgDao().getCurrent(epgId, posMs)
}
