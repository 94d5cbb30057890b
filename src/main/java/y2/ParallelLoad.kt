/*
 * Starts one async coroutine per index, each calling ForwardingSuspendJob with that index and the
 * shared arguments. awaitAll returns results in index order, and fails if any coroutine fails.
 */
package y2

import app.catalog.StalkerPlaylist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.parallelLoad(
    indices: IntRange,
    source: PlaylistSyncManager,
    client: StalkerPlaylist,
    category: String,
    filter: String,
) = indices.map { index ->
    async {
        ForwardingSuspendJob(
            index,
            source,
            client,
            category,
            filter
        )
    }
}.awaitAll()
