/*
 * Loops until the coroutine is cancelled at delay. Each write to the long state lets its readers
 * recompose.
 */
package app.guide

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

class GuidePeriodicPoll(
    private val clockState: MutableLongState,
) {

    suspend fun run() {
        // Updates the stored clock every 30 seconds.
        while (true) {
            delay(30000L)
            clockState.longValue = System.currentTimeMillis()
        }
    }
}
