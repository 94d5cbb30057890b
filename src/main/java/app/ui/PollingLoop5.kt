package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PollingLoop5(@JvmField val done: M.b0_2, @JvmField val requester: d0.p_2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Up to 12 attempts, 32 ms apart, until the state reports completion
        for (attempt in 0 until 12) {
            // Checked before each attempt, so a state that is already done calls b() no time at
            // all.
            if (done.value as Boolean) {
                return
            }
            // A failure of b() is ignored; at most 12 calls are made, spread over about 384 ms.
            runCatching { requester.b() }
            delay(32L)
        }
    }
}
