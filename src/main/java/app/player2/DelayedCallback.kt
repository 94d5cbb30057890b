/*
 * Waits 64 ms, then requests focus, ignoring any exception it throws.
 */
package app.player2

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun DelayedCallback(focusRequester: FocusRequester) {
    delay(64)
    runCatching { focusRequester.requestFocus() }
}
