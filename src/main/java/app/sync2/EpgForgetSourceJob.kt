/*
 * Drops a guide source's programmes, keyed by its URL hash, and its record; failures are
 * swallowed, and the number removed is logged.
 */
package app.sync2

import android.util.Log

internal suspend fun EpgSyncManager.forgetSource(sourceUrl: String) {
    val key = sourceUrl.hashCode()
    val dropped = runCatching { programDao.clearForSource(key) }.getOrDefault(0)
    runCatching { epgDao.delete(sourceUrl) }
    Log.i("EpgSync", "guide source forgotten [${hostOf(sourceUrl)}]: $dropped programmes dropped")
}
