/*
 * Loops forever, waiting cycleTime minutes before each check (5 gives 300000 ms). Only
 * cancellation ends it.
 */
package app.player

import app.player2.PlayerViewModel

import kotlinx.coroutines.delay

// Every cycleTime minutes, refreshes while the UI state asks for it.
internal suspend fun PlayerViewModel.refreshCycle(cycleTime: Int): Nothing {
    delay(cycleTime * 60_000L)
    while (true) {
        if (uiState.value.isRefreshEnabled) {
            refresh(false)
        }
        delay(cycleTime * 60_000L)
    }
}
