/*
 * Turns key events into callbacks and returns whether each event is consumed, where false lets it
 * pass on. The horizontal block is checked before the vertical one, so a code it claims never
 * reaches the vertical mapping. Codes 23 and 66 left unclaimed by both blocks then go through a
 * press-and-hold tracker kept in heldState.
 */
package app.playlist

import androidx.compose.runtime.MutableState
import app.ui.compose.PointerEvent
import app.ui.compose.keyActionType
import app.util.KeyMask
import app.util.MapUtils

internal class KeyEventHandler(
    private val consumeHorizontal: Boolean,
    private val onHorizontalArrow: (Int) -> Unit,
    private val onSelect: () -> Unit,
    private val onEnter: () -> Unit,
    private val consumeVertical: Boolean,
    private val onVerticalArrow: (Int) -> Unit,
    private val onConfirm: () -> Unit,
    private val onKeyDown: () -> Unit,
    private val onKeyUp: () -> Unit,
    private val pressedState: MutableState<Boolean>,
    private val heldState: MutableState<Boolean>
) : (PointerEvent) -> Boolean {
    override fun invoke(event: PointerEvent): Boolean {
        val nativeEvent = event.nativeKeyEvent
        // The code used below is the upper 32 bits of the value that MapUtils.packKeyCode builds
        // from the native key code.
        val keyCode = (MapUtils.packKeyCode(nativeEvent.keyCode) shr 32).toInt()
        val isKeyDown = KeyMask.matches(keyActionType(nativeEvent), 2)
        // Every mapped code returns true for both phases, so the whole press is consumed, but only
        // the isKeyDown phase fires the callback, except for 23 and 66.
        if (consumeHorizontal) {
            when (keyCode) {
                21 -> {
                    if (isKeyDown) onHorizontalArrow(-1)
                    return true
                }
                22 -> {
                    if (isKeyDown) onHorizontalArrow(1)
                    return true
                }
                23, 66 -> {
                    if (!isKeyDown) {
                        // The first non-down event only arms pressedState, and later ones call
                        // onSelect. This handler never clears the flag.
                        if (pressedState.value) onSelect() else pressedState.value = true
                    }
                    return true
                }
                4 -> {
                    if (isKeyDown) onEnter()
                    return true
                }
            }
        }
        if (consumeVertical) {
            when (keyCode) {
                19 -> {
                    if (isKeyDown) onVerticalArrow(-1)
                    return true
                }
                20 -> {
                    if (isKeyDown) onVerticalArrow(1)
                    return true
                }
                // When consumeHorizontal is also set, codes 21 and 22 were already consumed above,
                // so these ±100000 steps apply only in vertical-only mode.
                21 -> {
                    if (isKeyDown) onVerticalArrow(-100000)
                    return true
                }
                22 -> {
                    if (isKeyDown) onVerticalArrow(100000)
                    return true
                }
                4, 23, 66 -> {
                    if (isKeyDown) onConfirm()
                    return true
                }
            }
        }
        // Any other code is left unconsumed.
        if (keyCode != 23 && keyCode != 66) return false
        // At action 0, repeatCount 1 marks a hold and fires onKeyDown once, repeatCount 0 starts a
        // fresh press, and higher repeat counts change nothing.
        if (nativeEvent.action == 0 && nativeEvent.repeatCount == 1) {
            heldState.value = true
            onKeyDown()
        } else if (nativeEvent.action == 0 && nativeEvent.repeatCount == 0) {
            heldState.value = false
        } else if (nativeEvent.action == 1) {
            // onKeyUp fires only for presses that never reached repeatCount 1, so a held press
            // yields onKeyDown and no onKeyUp.
            if (!heldState.value) onKeyUp()
            heldState.value = false
        }
        return true
    }
}
