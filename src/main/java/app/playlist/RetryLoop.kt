/*
 * Calls retryPolicy.execute() up to 12 times, waiting 24 ms after each call that throws and
 * stopping at the first call that does not. If all 12 calls fail, it calls onGiveUp.setState(3)
 * and ignores any exception from that call.
 */
package app.playlist

import app.focus.Callback
import app.focus.PlayerController
import kotlinx.coroutines.delay

class RetryLoop(private val retryPolicy: Callback, private val onGiveUp: PlayerController) {

    suspend fun run() {
        var count = 0
        var delayMs: Long = 24
        val maxCount = 12

        while (count < maxCount) {
            val success = kotlin.runCatching {
                retryPolicy.execute()
            }.isSuccess

            if (success) {
                return
            }
            delay(delayMs)
            count++
        }

        // failed 12 times consecutively!
        runCatching { onGiveUp.setState(3) }
    }
}
