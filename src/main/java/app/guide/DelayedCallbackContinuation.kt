/*
 * Waits 80 milliseconds in the calling coroutine, then asks the focus requester for focus.
 */
package app.guide

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun DelayedCallbackContinuation(scope: CoroutineScope, focusRequester: FocusRequester) {
    // Let the target attach first; a failed focus request is ignored.
    delay(80)
    runCatching { focusRequester.requestFocus() }
}
