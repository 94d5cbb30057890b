/*
 * A suspend action that ignores its coroutine scope and only animates the given scroll state.
 */
package app.settings

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope

/** Scrolls [scrollState] back to the top. */
class CacheTrimAction(
    private val scrollState: ScrollState,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // animateScrollTo suspends until the scroll animation finishes or is cancelled.
        scrollState.animateScrollTo(0)
    }
}
