/*
 * After a 3-second wait, records and sends PAUSE only if the position has reached 1% of a positive
 * duration snapshot.
 */
package app.player2

import app.sync2.SyncCommand
import kotlinx.coroutines.delay

internal suspend fun PlayerViewModel.pauseOnBufferJob(durationMsSnapshot: Long) {
    delay(3_000L)
    val pct = if (durationMsSnapshot > 0) {
        uiState.value.positionMs * 100.0 / durationMsSnapshot
    } else 0.0
    if (pct < 1.0) return
    lastCommand = SyncCommand.PAUSE
    sendCommand(SyncCommand.PAUSE, null)
}
