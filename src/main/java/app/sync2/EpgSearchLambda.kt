package app.sync2

import app.catalog.CatalogItem
import kotlin.coroutines.cancellation.CancellationException

/**
 * Returns at most 300 matches; any failure other than cancellation gives an empty list.
 */
suspend fun EpgSyncManager.searchEpgPrograms(largestRcv: String, receiver: Long, dstAddr: Long): List<CatalogItem> {
    return try {
        val results = programDao.searchByTitle(largestRcv, receiver, dstAddr, limit = 300)
        results.map { it.toDomain() }
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        emptyList()
    }
}
