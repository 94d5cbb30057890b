package app.sync2

import app.catalog.CatalogItem

/**
 * Returns at most 300 matches; any failure gives an empty list.
 */
suspend fun EpgSyncManager.searchEpgPrograms(largestRcv: String, receiver: Long, dstAddr: Long): List<CatalogItem> {
    return try {
        val results = programDao.searchByTitle(largestRcv, receiver, dstAddr, limit = 300)
        results.map { it.toDomain() }
    } catch (t: Throwable) {
        emptyList()
    }
}
