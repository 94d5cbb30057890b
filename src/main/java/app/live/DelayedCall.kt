package app.live

import app.focus.p_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedCall(
    private val onDone: p_2,
) {
    /**
     * Always calls b() after 120 ms, and any exception it throws is swallowed.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Короткая пауза перед вызовом.
        delay(120)
        runCatching { onDone.b() }
    }
}
