package app.sync2

import flow.StatusCollector

/**
 * Collects the sync manager's status flow for as long as the calling
 * coroutine lives; the collection never completes on its own.
 */
class ProfileRefreshJob(
    private val syncManager: EpgSyncManager,
) {
    suspend operator fun invoke(): Nothing {
        // The Nothing return type compiles only because this collect never returns; it ends only
        // when the caller is cancelled.
        syncManager.mutableSyncStatus.collect(StatusCollector(11, syncManager))
    }
}
