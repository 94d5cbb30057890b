/*
 * Refreshes the kids flag, logging any thrown failure instead of propagating it.
 */
package app.sync2

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.SafeRefreshJob(syncer: ProfileRepository) {
    try {
        syncer.refreshKidsFlag()
    } catch (t: Throwable) {
        t.logFailure()
    }
}
