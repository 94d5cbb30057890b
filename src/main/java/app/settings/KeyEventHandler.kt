/*
 * Turns key events into settings actions, and returns true when the event is consumed. In D-pad
 * mode it reacts only to key-down events, apart from Enter and Center, which are always consumed.
 * Otherwise it handles only Enter and Center. It uses the two shared flags to tell a short press
 * from a long press and to swallow keys while the visible flag is set.
 */
package app.settings

import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import app.ui.compose.PointerEvent
import app.ui.compose.keyActionType

private const val KEY_UP = 1
private const val KEY_DOWN = 2

class KeyEventHandler(
    val dpadEnabled: Boolean,
    val onBack: () -> Unit,
    val onDirectional: (Boolean) -> Unit,
    val onSelect: () -> Unit,
    val visibleState: MutableState<Boolean>,
    val menuState: MutableState<Boolean>,
) : (PointerEvent) -> Boolean {
    override fun invoke(p: PointerEvent): Boolean {
        val event = p.nativeKeyEvent
        val key = event.keyCode
        // Enter and D-pad Center are treated as the same select key in both modes.
        val isEnter = key == KeyEvent.KEYCODE_ENTER || key == KeyEvent.KEYCODE_DPAD_CENTER
        return if (dpadEnabled) {
            when {
                isEnter -> {
                    // Only the first down event counts, so auto-repeat while the key is held does
                    // not call onBack again.
                    if (event.keyActionType() == KEY_DOWN && event.repeatCount == 0) {
                        visibleState.value = true
                        onBack()
                    }
                    true
                }
                event.keyActionType() == KEY_DOWN -> when (key) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Down passes false and Up passes true to onDirectional.
                        onDirectional(false)
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        onDirectional(true)
                        true
                    }
                    KeyEvent.KEYCODE_BACK -> {
                        onBack()
                        true
                    }
                    else -> false
                }
                else -> false
            }
        } else when {
            // In this mode every key other than select passes through unconsumed.
            !isEnter -> false
            visibleState.value -> {
                // Select is swallowed while the visible flag is set, and the flag is cleared on
                // release, so the next press is handled normally.
                if (event.keyActionType() == KEY_UP) visibleState.value = false
                true
            }
            // A held select key marks a long press; releasing it triggers onSelect.
            event.keyActionType() == KEY_DOWN && event.repeatCount == 1 -> {
                menuState.value = true
                true
            }
            // Later repeats of a held key are consumed so nothing else reacts during the long
            // press.
            event.keyActionType() == KEY_DOWN && menuState.value -> true
            event.keyActionType() == KEY_UP && menuState.value -> {
                menuState.value = false
                onSelect()
                true
            }
            else -> false
        }
    }
}
