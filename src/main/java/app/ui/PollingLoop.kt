package app.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

// ---------------------------------------------------------------------------
// Keeps requesting focus until the stop condition holds, for at most 28
// attempts; a request that throws is ignored and retried.
// ---------------------------------------------------------------------------
suspend fun pollingLoop(stopCondition: () -> Boolean, focusRequester: FocusRequester) {
    delay(16)
    // The stop condition is checked before each request, so an early success skips it. Worst case
    // runs about 16 + 28 × 70 = 1976 ms.
    repeat(28) {
        if (stopCondition()) return
        runCatching { focusRequester.requestFocus() }
        delay(70)
    }
}
