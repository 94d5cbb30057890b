/*
 * Handles a Compose key event for the item at index in a list. Direction keys move the focused
 * index held in focusState, and the centre or Enter key acts on the item. kind picks the mode:
 * kind 0 tells long from short centre presses through a Boolean state in onKeyAction and treats
 * onBack as a one-argument action. Other kinds select on key-up, treat onBack and onKeyAction as
 * no-argument callbacks and give the up key its own action. Returning true consumes the event;
 * false lets it pass on.
 */
package app.home2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

class KeyEventHandler(
    private val kind: Int,
    private val items: List<Any?>,
    private val index: Int,
    private val onSelect: (Any?) -> Any?,
    private val nextKeyCode: Int,
    private val prevKeyCode: Int,
    private val focusState: MutableIntState,
    private val onBack: Any,
    private val onKeyAction: Any?,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        val keyCode = event.key.nativeKeyCode

        // In kind 0, the centre and Enter keys tell a long press from a short one. Every other key is
        // handled only on key-down.
        if (kind == 0) {
            if (keyCode != android.view.KeyEvent.KEYCODE_DPAD_CENTER && keyCode != android.view.KeyEvent.KEYCODE_ENTER) {
                if (event.type != KeyEventType.KeyDown) return false
                when (keyCode) {
                    // nextKeyCode moves to the next index and prevKeyCode to the previous one. At
                    // the last item the key is still consumed.
                    nextKeyCode -> if (index < items.lastIndex) focusState.intValue = index + 1
                    // Unlike the other kinds, a previous key at index 0 is not consumed here, so
                    // the event passes on.
                    prevKeyCode -> if (index > 0) focusState.intValue = index - 1 else return false
                    else -> return false
                }
                return true
            }
            val action = native.action
            @Suppress("UNCHECKED_CAST")
            val pressed = onKeyAction as MutableState<Boolean>

            // A repeat count of 1 is the first auto-repeat while the key is held, so this is the
            // long press. It marks pressed and selects the item once; later repeats do nothing but
            // are still consumed.
            if (action == android.view.KeyEvent.ACTION_DOWN && native.repeatCount == 1) {
                pressed.value = true
                val item = items.getOrNull(index)
                if (item != null) onSelect(item)
            } else if (native.action == android.view.KeyEvent.ACTION_DOWN && native.repeatCount == 0) {
                // A fresh key-down clears any flag left from an earlier press.
                pressed.value = false
            } else if (native.action == android.view.KeyEvent.ACTION_UP) {
                // An up with no long press before it is a short press, which passes the item to
                // onBack. After a long press the up only resets the flag.
                if (!pressed.value) {
                    val item = items.getOrNull(index)
                    @Suppress("UNCHECKED_CAST")
                    val select = onBack as (Any) -> Any?
                    if (item != null) select(item)
                }
                pressed.value = false
            }
            // Every centre or Enter key event is consumed here, including other actions.
            return true
        }

        if (keyCode != android.view.KeyEvent.KEYCODE_DPAD_CENTER && keyCode != android.view.KeyEvent.KEYCODE_ENTER) {
            if (event.type != KeyEventType.KeyDown) return false
            when (keyCode) {
                nextKeyCode -> if (index < items.lastIndex) focusState.intValue = index + 1
                // In these kinds a previous key at index 0 calls onBack instead of passing the
                // event on.
                prevKeyCode -> if (index > 0) {
                    focusState.intValue = index - 1
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val back = onBack as () -> Unit
                    back()
                }
                // This is reached only when the up key differs from nextKeyCode and prevKeyCode.
                android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                    @Suppress("UNCHECKED_CAST")
                    val key = onKeyAction as () -> Unit
                    key()
                }
                else -> return false
            }
            return true
        }

        // Centre and Enter act on key-up only, though the key-down is still consumed. An index
        // outside items does nothing.
        if (event.type == KeyEventType.KeyUp) {
            val item = items.getOrNull(index)
            if (item != null) onSelect(item)
        }
        return true
    }
}
