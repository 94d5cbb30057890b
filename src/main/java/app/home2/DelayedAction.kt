package app.home2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import y.c_2

/**
 * If [visibleState] is true, waits 80 ms and then calls [action], ignoring any failure it throws.
 */
internal class DelayedAction(
    private val visibleState: MutableState<Boolean>,
    private val action: c_2,
) : SuspendAction {
    override suspend operator fun invoke() {
        // Visibility is checked once, before the delay; hiding during the 80 ms does not stop the
        // action.
        if (!visibleState.value) return

        delay(80)

        runCatching {
            action.a(null)
        }
    }
}
