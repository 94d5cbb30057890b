/*
 * Runs the owner's guide-source sync with 0L and null and returns its Result.
 */
package app.sync2

class SuspendContinuation(private val owner: EpgSyncManager) {
    suspend fun run(): Result<Unit> = owner.syncGuideSources(0L, null)
}
