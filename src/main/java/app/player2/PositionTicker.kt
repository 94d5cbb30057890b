package app.player2

import M.g0_2
import kotlinx.coroutines.delay

/**
 * Writes the current wall-clock time into [clock] once a second for as long as
 * the calling coroutine runs.
 */
internal class PositionTicker(private val clock: g0_2) {

    /**
     * Never returns. It ends only when the calling coroutine is cancelled.
     */
    suspend fun tick() {
        while (true) {
            clock.i(System.currentTimeMillis())
            delay(1_000)
        }
    }
}
