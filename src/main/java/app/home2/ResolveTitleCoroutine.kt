package app.home2

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

/**
 * Resolves a title through [resolver], falling back to [fallbackTitle] when there is no item
 * or the resolver yields nothing or fails.
 */
suspend fun resolveTitle(
    fallbackTitle: String?,
    onResolved: (String) -> Unit,
    titleState: MutableState<PopularItem?>,
    resolver: suspend (PopularItem) -> String?
) {
    val item = titleState.value
    // A throwing resolver counts as no title, so the fallback applies.
    val tmdbTitle = if (item != null) runCatching { resolver(item) }.onFailure { if (it is CancellationException) throw it }.getOrNull() else null
    val chosen = tmdbTitle ?: fallbackTitle
    // If both are null, onResolved is never called.
    chosen?.let(onResolved)
}
