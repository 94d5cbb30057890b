package app.ui.screen

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Handles confirm-key events; [channelManager] selects how a held key is treated.
 * Returns true if the key event was consumed.
 */
class KeyPressHandler(
    val bundleTag: () -> Unit,
    pressed: MutableState<Boolean>,
    val channelManager: Int,
) : (KeyEvent) -> Boolean {
    /** Set while a held key has been handled; cleared again on key up. */
    val isPressed = pressed

    /**
     * Only the listed keys are ever consumed; any other key returns false and reaches other
     * handlers. A channelManager value other than 0, 1 or 2 uses the last branch.
     */
    override fun invoke(event: KeyEvent): Boolean {
        val keyEvent = event.nativeKeyEvent
        val keyCode = keyEvent.keyCode
        when (channelManager) {
            0 -> {
                // The first key repeat runs the action at once; the following key up is consumed.
                if (keyCode != AndroidKeyEvent.KEYCODE_DPAD_CENTER &&
                        keyCode != AndroidKeyEvent.KEYCODE_ENTER &&
                        keyCode != AndroidKeyEvent.KEYCODE_NUMPAD_ENTER) return false
                // repeatCount 1 is the first auto-repeat, so the initial key down of a short tap
                // (repeatCount 0) is not consumed.
                if (event.type == KeyEventType.KeyDown && keyEvent.repeatCount == 1) {
                    isPressed.value = true
                    bundleTag.invoke()
                    return true
                }
                // Only the key up that ends a handled hold is consumed; the key up of a short tap
                // passes on.
                if (event.type == KeyEventType.KeyUp && isPressed.value) {
                    isPressed.value = false
                    return true
                }
                return false
            }
            1 -> {
                // The first key repeat arms the handler; the action runs on key up.
                if (event.key != Key.g && event.key != Key.i) return false
                if (event.type == KeyEventType.KeyDown && keyEvent.repeatCount == 1) {
                    isPressed.value = true
                    return true
                }
                // Later repeats are swallowed while armed, so they do not reach other handlers.
                if (event.type == KeyEventType.KeyDown && isPressed.value) {
                    return true
                }
                // The flag is cleared before the action runs, so each hold runs the action once.
                if (event.type == KeyEventType.KeyUp && isPressed.value) {
                    isPressed.value = false
                    bundleTag.invoke()
                    return true
                }
                return false
            }
            2 -> {
                // Same as above, for the center and enter key codes.
                if (keyCode != AndroidKeyEvent.KEYCODE_DPAD_CENTER && keyCode != AndroidKeyEvent.KEYCODE_ENTER) return false
                if (event.type == KeyEventType.KeyDown && keyEvent.repeatCount == 1) {
                    isPressed.value = true
                    return true
                }
                if (event.type == KeyEventType.KeyDown && isPressed.value) {
                    return true
                }
                if (event.type == KeyEventType.KeyUp && isPressed.value) {
                    isPressed.value = false
                    bundleTag.invoke()
                    return true
                }
                return false
            }
            else -> {
                // A repeated or long-pressed key runs the action once; the following key up is consumed.
                if (keyCode != AndroidKeyEvent.KEYCODE_DPAD_CENTER &&
                        keyCode != AndroidKeyEvent.KEYCODE_ENTER &&
                        keyCode != AndroidKeyEvent.KEYCODE_NUMPAD_ENTER) return false
                val action = event.type
                if (action == KeyEventType.KeyDown) {
                    val shouldTrigger = keyEvent.repeatCount > 0 ||
                            (keyEvent.flags and AndroidKeyEvent.FLAG_LONG_PRESS) != 0
                    // The flag stops later repeats in the same hold from running the action again.
                    if (shouldTrigger && !isPressed.value) {
                        isPressed.value = true
                        bundleTag.invoke()
                    }
                    // A first key down with no repeat and no long-press flag is left unconsumed.
                    return shouldTrigger
                }
                if (action == KeyEventType.KeyUp) {
                    // The key up is consumed only if the action ran during this hold; the flag is
                    // reset either way.
                    val suppressClick = isPressed.value
                    isPressed.value = false
                    return suppressClick
                }
                return false
            }
        }
    }
}
