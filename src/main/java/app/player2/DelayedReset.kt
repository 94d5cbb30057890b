/*
 * Waits 1.2 seconds, clears the recovery job, then stops playback.
 */
package app.player2

import kotlinx.coroutines.delay

private suspend fun delayedReset(player: LivePlayer) {
    delay(1_200)
    player.recoveryJob = null
    player.stopPlayback(false)
}
