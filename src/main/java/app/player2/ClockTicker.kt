package app.player2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import java.util.Date
import kotlin.math.max

// Updates the clock now, then again at each wall-clock minute boundary
// (waiting at least one second between updates).
class ClockTicker(private val clockState: MutableState<Date>) {
    suspend fun tick() {
        while (true) {
            val now = Date()
            clockState.value = now
            // At 45 s past the minute this waits 15 s. Exactly on the minute it waits a full 60 s.
            val waitSec = 60 - (System.currentTimeMillis() / 1000) % 60
            delay(max(waitSec, 1L) * 1000)
        }
    }
}
