package app.live

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedDone(
    private val viewModel: PlayerViewModel,
    private val focusRequester: FocusRequester,
) {
    /**
     * Waits 120 ms, then calls requestFocus() only if no stream is set yet.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Короткая пауза перед вызовом.
        delay(120)
        // Пропускаем, если поток уже задан.
        if (viewModel.stream.value != null) return
        // Any exception from requestFocus() is swallowed.
        runCatching { focusRequester.requestFocus() }
    }
}
