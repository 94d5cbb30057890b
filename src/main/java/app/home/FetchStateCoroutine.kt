/*
 * Fills a produced state with fetched data for the current item after a delay. Any stale value is
 * cleared first, and null stands for no item, disabled fetching or a failed fetch.
 */
package app.home

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/** Clears the value, then after [delayMs] fetches data for the current item; a failure yields null. */
internal suspend fun <T : Any> ProduceStateScope<T?>.fetchState(
    source: State<PopularItem?>,
    enabled: Boolean,
    delayMs: Long,
    fetch: suspend (PopularItem, String?, String?) -> T,
) {
    // The value is cleared before the wait, so an old item's data is not shown during the delay.
    value = null
    val item: PopularItem? = source.value
    if (item == null || !enabled) return
    delay(timeMillis = delayMs)
    // The fetch receives the item's own imdbId and posterUrl, either of which may be null.
    val outcome = runCatching { fetch(item, item.imdbId, item.posterUrl) }
    value = outcome.getOrNull()
}
