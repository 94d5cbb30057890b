/*
 * Builds Compose key handlers for D-pad input. KeyEventHandler turns up and down into list scrolls
 * launched in the given scope, and turns left into activation. MoveKeyEventHandler turns up and
 * down into focus moves, and turns a chosen key into activation unless a busy flag is set. A true
 * result marks the event as consumed.
 */
package app.groups

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import app.player.ItemListHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun KeyEventHandler(
    onActivate: () -> Unit,
    scope: CoroutineScope,
    list: ItemListHolder,
    keyCode: Int
): (KeyEvent) -> Boolean {
    return { event ->
        when (event.key.nativeKeyCode) {
            AndroidKeyEvent.KEYCODE_DPAD_UP, AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
                if (event.type == KeyEventType.KeyDown) {
                    // Down scrolls by +1 and up by -1; keyCode is passed to scrollBy unchanged.
                    val direction = if (event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_DOWN) 1 else -1
                    scope.launch { list.scrollBy(direction, keyCode) }
                }
                // Key up is consumed too, so neither phase of an up or down press reaches other
                // handlers.
                true
            }
            AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
                if (event.type == KeyEventType.KeyDown) {
                    onActivate()
                }
                true
            }
            else -> false
        }
    }
}

fun MoveKeyEventHandler(
    moveFocus: (Int) -> Boolean,
    keyCode: Int,
    onActivate: () -> Unit,
    isBusy: MutableState<Boolean>
): (KeyEvent) -> Boolean {
    return { event ->
        if (event.type != KeyEventType.KeyDown) {
            // Key up and other non-down events are never consumed here.
            false
        } else {
            val code = event.key.nativeKeyCode
            if (code == AndroidKeyEvent.KEYCODE_DPAD_UP) {
                // Up and down return moveFocus's result, so a failed move leaves the event
                // unconsumed.
                moveFocus(-1)
            } else if (code == AndroidKeyEvent.KEYCODE_DPAD_DOWN) {
                moveFocus(1)
            } else if (code == keyCode && !isBusy.value) {
                onActivate()
                true
            } else {
                false
            }
        }
    }
}
