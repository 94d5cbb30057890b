/*
 * A key handler whose behaviour is fixed by kind. Kinds 0 and 1 react to a key-down of Key.e, and
 * any other kind reacts to a key-down with native key code 21. All of them act only while
 * listState is above 0. A match launches a coroutine on scope and returns true so the event counts
 * as handled, and everything else returns false so the event passes on.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import app.di.ScopeHolder
import app.player2.ScheduledRunner
import app.player.PanelState
import kotlinx.coroutines.launch

class KeyEventHandler(
    private val scope: ScopeHolder,
    private val listState: MutableIntState,
    private val scrollState: PanelState,
    private val focusRequester: FocusRequester,
    private val kind: Int,
) : Function1<KeyEvent, Boolean> {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        return when (kind) {
            0 -> {
                // Key-up events and a listState of 0 or below fail this check, so those events are
                // not consumed.
                val matches = keyEvent.key == Key.e &&
                    keyEvent.type == KeyEventType.KeyDown && listState.intValue > 0
                if (matches) {
                    scope.launch(block = PageScrollCoroutine(scrollState, focusRequester))
                    true
                } else {
                    false
                }
            }
            1 -> {
                val matches = keyEvent.key == Key.e &&
                    keyEvent.type == KeyEventType.KeyDown && listState.intValue > 0
                if (matches) {
                    // launch returns at once, so true is reported before the coroutine scrolls to
                    // 0, waits a frame and requests focus.
                    scope.launch(block = DelayedActionCoroutine(scrollState, focusRequester))
                    true
                } else {
                    false
                }
            }
            else -> {
                val matches = keyEvent.type == KeyEventType.KeyDown &&
                    keyEvent.nativeKeyEvent.keyCode == 21 && listState.intValue > 0
                if (matches) {
                    scope.launch(block = ScheduledRunner(scrollState, focusRequester))
                    true
                } else {
                    false
                }
            }
        }
    }
}
