package app.sync2

/**
 * Runs the progress sync. Errors are swallowed.
 */
class RefreshCoroutine(private val worker: WatchProgressSyncRepository) {
    suspend fun refresh() {
        // Any failure from pushUnsynced is dropped here, so callers never see it.
        runCatching {
            worker.pushUnsynced()
        }
    }
}
