/*
 * Holds the shared state for debounced requests: a fixed wait, the current job and a generation
 * counter.
 */
package app.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Debounces rapid requests. New requests wait [delayMillis]; [cancelPending] cancels
 * the in-flight request and bumps [generation] so that stale results are dropped.
 */
internal class DebounceController(val scope: CoroutineScope) {
    val delayMillis: Long = 300L
    var job: Job? = null
    var generation: Long = 0L

    /**
     * Each call raises the generation even when no job exists, which invalidates every version
     * handed out before it.
     */
    fun cancelPending() {
        generation++
        job?.cancel()
        job = null
    }
}
