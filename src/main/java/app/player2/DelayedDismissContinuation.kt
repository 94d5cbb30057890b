package app.player2

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedDismissContinuation(
    val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Wait briefly, then request focus; a failed request is ignored
        delay(64L)
        // requestFocus throws if the requester is not attached to a focusable node.
        runCatching { focusRequester.requestFocus() }
    }
}
