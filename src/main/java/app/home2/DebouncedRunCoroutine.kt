package app.home2

import M.f0_2
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Для двух и более элементов через 300 мс запускает [action] для каждого. */
private suspend fun <T> runForItems(
    enabled: Boolean,
    items: List<T>,
    state: f0_2,
    action: (f0_2, T) -> Unit,
) {
    // Zero or one item does nothing.
    if (!enabled || items.size < 2) return
    delay(300L)
    // coroutineScope waits for all launched actions, and if one throws, the rest are cancelled.
    coroutineScope {
        items.forEach { item -> launch { action(state, item) } }
    }
}
