package app.ui.screen

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Requests focus after a short delay; a failure to focus is ignored.
 */
suspend fun CoroutineScope.delayedInvokeCoroutine(focusRequester: FocusRequester) {
    delay(80L)
    // Any exception from requestFocus is caught and discarded.
    runCatching {
        focusRequester.requestFocus()
    }
}
