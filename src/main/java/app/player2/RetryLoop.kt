package app.player2

import androidx.compose.runtime.MutableState
import app.focus.p_2
import kotlinx.coroutines.delay

class RetryLoop(
    private val flagState: MutableState<Boolean>,
    private val action: p_2,
) {
    // Up to 12 attempts, 32 ms apart, stopping as soon as the flag is set.
    suspend operator fun invoke() {
        repeat(12) {
            if (flagState.value) return
            // A failed attempt is swallowed, so one error does not end the retries.
            runCatching { action.b() }
            delay(32)
        }
    }
}
