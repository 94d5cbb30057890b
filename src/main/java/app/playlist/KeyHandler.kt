/*
 * Handles key events and returns true when it consumes one. It lets every event pass while a
 * channel is selected or something is playing. While a preview is shown, it keeps the D-pad right
 * key for itself. On a KeyDown of keyCode, it hides the view and launches RetryLoop with the two
 * focus objects.
 */
package app.playlist

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import app.catalog.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

final class KeyHandler(private val keyCode: Int, private val selected: MutableState<Channel?>, private val playing: MutableState<String?>, private val overlay: MutableState<LiveTvUiState>, private val onBack: FocusRequester, private val scope: CoroutineScope, private val visible: MutableState<Boolean>, private val onDismiss: FocusRequester, private val onSelect: FocusManager) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if ((selected.value != null) || (playing.value != null)) {
            // Returning false leaves the event unconsumed.
            return false;
        }
        // 22 is the D-pad right key
        if (event.key.nativeKeyCode == 22) {
            if (overlay.value.previewChannel != null) run {
                if (event.type == KeyEventType.KeyDown) {
                    runCatching { onBack.requestFocus() };
                }
                // KeyDown and KeyUp are both consumed, but focus is requested only once, on
                // KeyDown.
                return true;
            };
        }
        // Without a preview, the right key falls through to here and is consumed only if it equals
        // keyCode.
        val k = event.type == KeyEventType.KeyDown && (event.key.nativeKeyCode == keyCode);
        if (k) {
            visible.value = false;
            scope.launch(block = RetryLoop(onDismiss, onSelect));
        }
        return k;
    }
}
