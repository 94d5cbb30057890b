package app.ui

import android.os.SystemClock
import android.view.KeyEvent

/**
 * Swallows a d-pad OK or Enter press that arrives within 700 ms of
 * [lastPressTime].
 */
private class DoubleTapKeyFilter(
    private val lastPressTime: Long,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    /**
     * Consumes the event only for centre or Enter within 700 ms of the fixed lastPressTime. Key
     * action is not checked, so both down and up count.
     */
    override fun invoke(event: androidx.compose.ui.input.key.KeyEvent): Boolean {
        val keyCode = event.nativeKeyEvent.keyCode
        return (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
            || keyCode == KeyEvent.KEYCODE_ENTER)
            && SystemClock.uptimeMillis() - lastPressTime < 700
    }
}
