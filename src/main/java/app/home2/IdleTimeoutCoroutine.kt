package app.home2

import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/**
 * Runs [onTimeout] after a short delay when enabled and the flag is set; failures are ignored.
 */
suspend fun idleTimeout(enabled: Boolean, flagState: State<Boolean>, onTimeout: suspend () -> Unit) {
    // The flag is read once; clearing it during the delay does not cancel.
    val shouldTrigger = enabled && flagState.value
    if (shouldTrigger) {
        delay(120L)
        runCatching { onTimeout() }
    }
}
