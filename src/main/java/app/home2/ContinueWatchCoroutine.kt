/*
 * Loads a trailer stream for the current popular item after a delay, passing the loader the item,
 * its title and its year.
 */
package app.home2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sync2.TrailerStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Сначала сбрасывает [newlyLoadedStream]. Если элемент есть и [enabled],
 * после паузы [delayMillis] загружает стрим; при ошибке — null.
 */
private suspend fun newlyLoaded(
    newlyLoadedStream: MutableState<TrailerStream?>,
    itemState: State<PopularItem?>,
    enabled: Boolean,
    delayMillis: Long,
    load: suspend (PopularItem, String?, String?) -> TrailerStream?,
) {
    // The stream is cleared before the early returns, so no stale stream survives a missing item
    // or a disabled flag.
    newlyLoadedStream.value = null
    val item = itemState.value ?: return
    if (!enabled) return
    delay(delayMillis)
    // Cancellation propagates, and only other exceptions become null.
    val loaded = try { load(item, item.title, item.year) } catch (e: CancellationException) { throw e } catch (_: Exception) { null }
    newlyLoadedStream.value = loaded
}
