/*
 * Retries an action until a Compose state flag turns true, with a bounded number of tries.
 */
package app.check

import androidx.compose.runtime.MutableState
import c0.p_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

public class PlayerStatePoller(private final val state: MutableState<Boolean>, private final val action: p_2) : suspend (CoroutineScope) -> Unit {
    // Calls the action every 32 ms, at most 12 times, until the state turns true.
    override suspend fun invoke(scope: CoroutineScope) {
        val maxPolls = 12
        val poll = 0
        var i = poll
        while (i < maxPolls) {
            // The state is checked before each call, so a state that is already true runs nothing.
            // Twelve tries at 32 ms wait about 384 ms in all.
            if (this.state.value) {
                break
            }
            runCatching { this.action.b() }
            delay(32L)
            i++
        }
    }
}
