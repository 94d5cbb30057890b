/*
 * Predicate over Compose key events that reads the wrapped Android event's repeat count and key
 * code, so the first press and every key-up are rejected.
 */
package app.player.ui

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

// Matches a held-down (repeating) select or enter key
internal object SelectKeyFilter : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        with(keyEvent.nativeKeyEvent) {
            // For example, a KeyDown of DPAD_CENTER with repeatCount 1 gives true, while a
            // repeatCount of 0 gives false.
            return keyEvent.type == KeyEventType.KeyDown &&
                repeatCount > 0 &&
                (
                    keyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER ||
                        keyCode == AndroidKeyEvent.KEYCODE_ENTER ||
                        keyCode == AndroidKeyEvent.KEYCODE_NUMPAD_ENTER
                    )
        }
    }
}
