/*
 * After 20 seconds, sends START only if no command has been recorded yet.
 */
package app.player2

import app.sync2.SyncCommand
import kotlinx.coroutines.delay

internal suspend fun PlayerViewModel.startDelayJob() {
    delay(20_000L)
    if (lastCommand != null) return
    lastCommand = SyncCommand.START
    sendCommand(SyncCommand.START, null)
}
