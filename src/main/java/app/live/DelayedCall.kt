package app.live

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedCall(
    private val focusRequester: FocusRequester,
) {
    /**
     * Always calls requestFocus() after 120 ms, and any exception it throws is swallowed.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Короткая пауза перед вызовом.
        delay(120)
        runCatching { focusRequester.requestFocus() }
    }
}
