package app.home2

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

/**
 * Key handling for a row of cards. Enter runs [onEnter] when the key is released; the forward and
 * back keys call [onMove] with +1 or -1.
 */
internal class SelectKeyHandler(
    private val onEnter: () -> Unit,
    private val forwardKeyCode: Int,
    private val onMove: (Int) -> Unit,
    private val backKeyCode: Int,
    private val backEnabled: Int,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val keyCode = event.key.nativeKeyCode
        val isDown = event.type == KeyEventType.KeyDown
        return when {
            keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == android.view.KeyEvent.KEYCODE_ENTER -> {
                // Enter is consumed on both down and up so no other handler sees the press;
                // onEnter runs once, on release.
                if (event.type == KeyEventType.KeyUp) onEnter()
                true
            }
            isDown && keyCode == forwardKeyCode -> { onMove(1); true }
            // The back key is consumed only while backEnabled is above zero; otherwise the event
            // falls through and returns false.
            isDown && keyCode == backKeyCode && backEnabled > 0 -> { onMove(-1); true }
            else -> false
        }
    }
}
