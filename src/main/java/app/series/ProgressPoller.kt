package app.series

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Retries the focus request a limited number of times until told to stop.
internal suspend fun CoroutineScope.pollProgress(
    stopRefresh: MutableState<Boolean>,
    focusRequester: FocusRequester
) {
    // 24 tries 40 ms apart give up after about one second, and focus errors are ignored.
    repeat(24) {
        if (stopRefresh.value) return
        runCatching { focusRequester.requestFocus() }
        delay(40)
    }
}
