package app.sync

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Waits 80 ms, then calls [callback], ignoring any failure it throws. */
class DelayedDispatch(private val callback: FocusRequester) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // delay is cancellable, so a cancelled scope never reaches the callback.
        delay(80)
        runCatching { callback.requestFocus() }
    }
}
