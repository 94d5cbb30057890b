/*
 * Saves the playback position every ten seconds until the coroutine is cancelled.
 */
package app.player2

import kotlinx.coroutines.delay

private const val RESAVE_EVERY_MS = 10_000L

class PeriodicRefresh(
    private val engine: LivePlayer,
) {
    suspend operator fun invoke() {
        while (true) {
            delay(RESAVE_EVERY_MS)
            // A failed save is ignored and the loop continues.
            runCatching { engine.positionSaver.save() }
        }
    }
}
