/*
 * Resolves a hero item through a fallback chain and runs exactly one of three callbacks: onCount,
 * then onTitle, then onDefault.
 */
package app.home2

import kotlinx.coroutines.CoroutineScope

class ActionContinuation(
    private val repository: HomeViewModel,
    private val heroState: PopularItem,
    private val onCount: (Int) -> Unit,
    private val onTitle: (String, String) -> Unit,
    private val onDefault: (String, Boolean) -> Unit
) {
    suspend operator fun CoroutineScope.invoke() {
        val count = repository.fetchCount(heroState.imdbId, true)
        if (count != null) {
            onCount(count)
        } else {
            // Tried only after fetchCount returned null; the default is reached only when this
            // also returns null.
            val title = repository.fetchTitle(heroState.title, heroState.imdbId)
            if (title != null) {
                onTitle(title, heroState.imdbId)
            } else {
                onDefault(heroState.imdbId, true)
            }
        }
    }
}
