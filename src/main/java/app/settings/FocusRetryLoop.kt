package app.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

// Asks for focus a few times until the target reports being focused.
internal class FocusRetryLoop(
    private val focused: MutableState<Boolean>,
    private val focusRequester: FocusRequester,
) {
    /**
     * At most 12 tries, 32 ms apart (100 * 8 / 25), about 0.4 s; failures are swallowed.
     */
    suspend fun run() {
        repeat(12) {
            if (focused.value) return
            runCatching { focusRequester.requestFocus() }
            delay(100L * 8 / 25)
        }
    }
}
