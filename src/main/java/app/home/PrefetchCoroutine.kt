/*
 * Runs a prefetch after a fixed 300 ms wait, but only when it is enabled and the list holds at
 * least two items.
 */
package app.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

/** After a short delay, runs [doPrefetch] when enabled and there are at least two items. */
internal suspend fun prefetch(
    enabled: Boolean,
    orderedItems: List<PopularItem>,
    doPrefetch: suspend CoroutineScope.() -> Unit,
) {
    // Disabled or short lists return at once, without waiting.
    if (!enabled || orderedItems.size < 2) return
    delay(timeMillis = 300L)
    // coroutineScope returns only after every child that doPrefetch launches has finished, and it
    // rethrows their failures.
    coroutineScope(doPrefetch)
}
