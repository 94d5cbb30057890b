/*
 * Waits 80 ms, then requests focus on the given requester, ignoring any failure.
 */
package app.groups

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun delayedDismiss(focusRequester: FocusRequester): Unit {
    delay(80L)
    runCatching {
        focusRequester.requestFocus()
    }
}
