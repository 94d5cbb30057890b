/*
 * Reads every EPG row, returning an empty list on any failure except cancellation, which is
 * rethrown.
 */
package app.sync2

import kotlin.coroutines.cancellation.CancellationException

internal class ResponseListLoader(private val source: EpgSyncManager) {
    suspend fun load() = runCatching { source.epgDao.getAll() }.getOrElse { if (it is CancellationException) throw it; emptyList() }
}
