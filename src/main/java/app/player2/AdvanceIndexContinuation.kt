/*
 * Suspend block that asks the view model to play the episode after the current index.
 */
package app.player2

import kotlinx.coroutines.CoroutineScope

internal class AdvanceIndexContinuation(
    val store: PlayerViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        store.playEpisodeAt(store.currentIndex + 1)
    }
}
