/*
 * Publishes the result of running an action on the current item into a Compose produced state,
 * leaving the state untouched when there is no item and setting it to null when the action throws.
 */
package app.home

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State

/** Produces the result of [action] for the current item; a failure yields null. */
internal suspend fun <T : Any> ProduceStateScope<T?>.refreshState(
    action: suspend (PopularItem) -> T,
    source: State<PopularItem?>,
) {
    // With no current item the function returns early, so the previously produced value stays in
    // place.
    val item: PopularItem = source.value ?: return
    val refreshed = runCatching { action(item) }
    // A thrown exception becomes null here, so callers cannot tell a failure apart from a cleared
    // value.
    value = if (refreshed.isFailure) null else refreshed.getOrNull()
}
