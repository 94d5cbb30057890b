package app.series

import app.catalog.Series
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Looks up the first [SeriesViewModel.pageSize] items in parallel. An item is kept
 * when its lookup failed, timed out, returned nothing or returned [requestId];
 * any other result drops it.
 */
internal suspend fun prefetchAll(
    scope: CoroutineScope,
    items: List<Series>,
    vm: SeriesViewModel,
    requestId: Int
): List<Series> = items
    .take(vm.pageSize)
    .map { item ->
        scope.async {
            val result = runCatching {
                // Each lookup has its own timeout, and they run concurrently, so the whole call
                // waits about one timeout.
                withTimeoutOrNull(vm.tmdbTimeoutMs) {
                    vm.tmdbRepository.fetchVideos(
                        title = item.name,
                        details = null,
                        allowNetwork = true
                    )
                }
            }.getOrNull()
            // Dropped items become null and are removed after awaitAll; the kept items stay in
            // input order.
            if (result != null && result != requestId) null else item
        }
    }
    .awaitAll()
    .filterNotNull()
