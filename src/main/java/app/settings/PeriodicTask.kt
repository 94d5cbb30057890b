package app.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class PeriodicTask(
    private val doneState: MutableState<Boolean>,
    private val focusRequester: FocusRequester
) {
    // Requests focus every 40 ms, at most 24 times, until the state flag is set.
    suspend operator fun invoke(scope: CoroutineScope) {
        repeat(24) {
            // The flag is checked before each attempt. The worst case is 24 attempts over about 24
            // × 40 = 960 ms.
            if (doneState.value) return
            // Failures are ignored so that later attempts still run.
            runCatching { focusRequester.requestFocus() }
            delay(40L)
        }
    }
}
