package app.home2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Clears the highlight, then after a short delay shows [item] and highlights it. */
internal class FocusHighlighter(
    private val item: PopularItem?,
    private val highlightedState: MutableState<Boolean>,
    private val itemState: MutableState<PopularItem?>,
) : SuspendAction {
    override suspend operator fun invoke() {
        // The highlight is cleared at once, even when item is null.
        highlightedState.value = false

        if (item != null) {
            // itemState keeps its old value during the 500 ms wait, and stays unchanged when item
            // is null.
            delay(500)

            itemState.value = item
            highlightedState.value = true
        }
    }
}
