package app.ui

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import app.player.PanelState
import kotlinx.coroutines.CoroutineScope

/**
 * Scrolls to the top, then focuses once the new layout is ready.
 */
class DelayedActionCoroutine(
    private val scrollState: PanelState,
    private val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        scrollState.scrollTo(0)
        // Wait one frame so the scrolled content is laid out before focusing it.
        withFrameNanos(ScheduledTask(2))
        // A focus failure is swallowed, so the coroutine always completes normally.
        runCatching {
            focusRequester.requestFocus()
        }
    }
}
