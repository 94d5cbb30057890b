/*
 * Runs one debounced load and drops its result if the request has since gone stale.
 */
package app.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/** Waits out the debounce delay, runs [loader], and delivers the result only if no newer request superseded [version]. */
internal suspend fun <T> CoroutineScope.debouncedRequest(
    controller: DebounceController,
    loader: suspend () -> T,
    version: Long,
    onResult: (T) -> Unit,
) {
    delay(controller.delayMillis)
    val result = loader()
    // Throws if this coroutine was cancelled while the loader ran, so a cancelled request never
    // delivers.
    ensureActive()
    // For example, a request started at version 3 is skipped once cancelPending has raised the
    // generation to 4.
    if (controller.generation == version) {
        onResult(result)
    }
}
