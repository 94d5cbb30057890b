package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Requests focus up to 12 times, 32 ms apart, stopping once [doneState] is true. */
private suspend fun focusRetryLoop(
    scope: CoroutineScope,
    doneState: MutableState<Boolean>,
    focusRequester: FocusRequester
) {
    for (pass in 0 until 12) {
        if (doneState.value) break
        // Failures are swallowed so a later pass can retry. Twelve passes 32 ms apart give up
        // after about 384 ms.
        runCatching {
            focusRequester.requestFocus()
        }
        delay(32)
    }
}
