/*
 * Requests focus until a call returns without throwing, pausing 24 ms after each failure. Twelve
 * failures add up to 288 ms of waiting before focus is moved left, and any exception from that
 * move is ignored.
 */
package app.channels.ui

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Retries the focus request a fixed number of times, since it fails until the
 * target is attached; if it never succeeds, focus is moved instead.
 */
public class RetryLambda(
    private val focusRequester: FocusRequester,
    private val focusManager: FocusManager,
) : suspend (CoroutineScope) -> Unit {

  public override suspend fun invoke(scope: CoroutineScope) {
    repeat(12) {
      val result = runCatching { focusRequester.requestFocus() }
      if (result.isSuccess) {
        // A successful request ends the whole invoke, so moveFocus is skipped.
        return
      }
      delay(24L)
    }
    runCatching { focusManager.moveFocus(FocusDirection.Left) }
  }
}
