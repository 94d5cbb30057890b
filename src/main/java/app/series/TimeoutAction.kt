package app.series

import app.focus.Callback
import kotlinx.coroutines.delay

/**
 * Runs [block] after a short fixed delay, ignoring any failure it throws.
 */
internal suspend fun delayedAction(block: Callback) {
    delay(60L)
    // Swallowed so that an exception from block never reaches the caller.
    runCatching { block() }
}
