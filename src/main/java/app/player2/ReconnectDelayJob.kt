/*
 * After a fixed 320 ms wait, commits delayMs and clears the pending job and count.
 */
package app.player2

import kotlinx.coroutines.delay

suspend fun ReconnectDelayJob(delayMs: Long, owner: PlayerViewModel) {
        delay(320L)
        owner.commitPendingValue(delayMs)
        owner.pendingJob = null
        owner.pendingCount = 0
}
