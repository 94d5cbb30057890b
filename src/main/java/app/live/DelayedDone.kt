package app.live

import app.focus.p_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedDone(
    private val viewModel: PlayerViewModel,
    private val onDone: p_2,
) {
    /**
     * Waits 120 ms, then calls b() only if no stream is set yet.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Короткая пауза перед вызовом.
        delay(120)
        // Пропускаем, если поток уже задан.
        if (viewModel.stream.value != null) return
        // Any exception from b() is swallowed.
        runCatching { onDone.b() }
    }
}
