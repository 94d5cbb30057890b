package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Keeps requesting focus until doneState is true, or about 384 ms (12 × 32) have passed.
 */
class RepeatTickCoroutine(
    private val doneState: MutableState<Boolean>,
    private val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        var tick = 0
        // Retries the focus request every 32 ms, at most 12 times, until the state is set.
        while (tick < 12 && !doneState.value) {
            // A failed request must not end the retry loop.
            runCatching {
                focusRequester.requestFocus()
            }
            delay(32L)
            tick += 1
        }
    }
}
