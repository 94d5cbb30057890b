/*
 * Writes the current time into the shared state once a second, forever; the loop ends only when
 * the calling coroutine is cancelled during delay.
 */
package app.player2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.Date

class ClockTicker(
    private val now: MutableState<Date>
) : suspend (CoroutineScope) -> Nothing {
    override suspend fun invoke(scope: CoroutineScope): Nothing {
        while (true) {
            now.value = Date()
            delay(1000L)
        }
    }
}
