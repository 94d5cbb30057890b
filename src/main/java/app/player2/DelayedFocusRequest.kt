/*
 * Waits 32 ms, then asks the given requester for focus; any exception from that request is caught
 * and discarded by runCatching.
 */
package app.player2

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedFocusRequest(
    private val focusRequester: FocusRequester
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(32L)
        // the requester may not be attached yet
        runCatching { focusRequester.requestFocus() }
    }
}
