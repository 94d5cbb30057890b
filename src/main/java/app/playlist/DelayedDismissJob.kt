/*
 * Moves focus to the given requester 150 ms later, but only when channels exist and no preview
 * channel is set. Any exception from requestFocus is swallowed.
 */
package app.playlist

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedDismissJob(private val uiState: MutableState<LiveTvUiState>, private val callback: FocusRequester) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (uiState.value.channels.isEmpty() || uiState.value.previewChannel != null) return;
        delay(150L);
        runCatching {
            callback.requestFocus();
        };
    }
}
