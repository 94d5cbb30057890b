/*
 * Runs one guide sync for a playlist while holding the manager's sync lock. It clears abandoned
 * spools, marks the status as Loading, syncs the raw link as the only source, then publishes
 * either Error or Success with the program count. The finally block removes the key from
 * queuedLinks on success, failure or cancellation.
 */
package app.sync2

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.withLock

internal class EpgSyncJob2(
    private val manager: EpgSyncManager,
    private val key: String,
    private val playlistId: Long,
    private val rawLinks: String
) {
    suspend fun run() {
        try {
            manager.syncLock.withLock {
                manager.removeAbandonedSpools()
                manager.guideStatus.value = TvGuideSyncStatus.Loading

                // Only the playlist's single source link is synced.
                Log.i("EpgSync","guide plan for playlist $playlistId: one link only, ${EpgSyncManager.extractHost(rawLinks)}")
                val links = listOf(rawLinks)
                val result = runCatching { manager.syncGuideSources(playlistId, links) }
                    .getOrElse { error ->
                        if (error is CancellationException) throw error
                        Result.failure(error)
                    }
                manager.runOnSyncThread()
                val failure = result.exceptionOrNull()
                manager.guideStatus.value = if (failure != null) {
                    TvGuideSyncStatus.Error(manager.describeFailure(failure))
                } else {
                    TvGuideSyncStatus.Success(manager.programDao.count())
                }
            }
        } finally {
            manager.queuedLinks.remove(key)
        }
    }
}
