/*
 * Throttles held arrow keys. For each repeat it computes an interval from the key's base delay and
 * how long the key has been held. Repeats that arrive sooner than that interval after the last
 * move are dropped, and the rest move focus in the arrow's direction. lastRepeatTime[0] holds the
 * shared timestamp of the last move.
 */
package app.ui

import android.os.SystemClock
import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent

class KeyRepeatHandler(
    private val slowRepeatDelay: Long,
    private val useFastDelay: Boolean,
    private val fastRepeatDelay: Long,
    private val normalRepeatDelay: Long,
    private val lastRepeatTime: LongArray,
    private val focusManager: FocusManager,
) : Function1<KeyEvent, Boolean> {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        val event = keyEvent.nativeKeyEvent
        val keyCode = event.keyCode
        val isArrow = keyCode == KEYCODE_DPAD_UP || keyCode == KEYCODE_DPAD_DOWN || keyCode == KEYCODE_DPAD_LEFT || keyCode == KEYCODE_DPAD_RIGHT
        // Handles only arrow-key repeats that are still down. The first press
        // (repeatCount 0) falls through to normal handling.
        if (event.action != ACTION_DOWN || event.repeatCount == 0 || !isArrow) {
            return false
        }

        // Up and Down always use the slow delay.
        val baseDelay = if (event.keyCode == KEYCODE_DPAD_UP || event.keyCode == KEYCODE_DPAD_DOWN) {
            slowRepeatDelay
        } else if (useFastDelay) {
            fastRepeatDelay
        } else {
            normalRepeatDelay
        }

        // The longer the key is held, the shorter the interval between moves.
        val heldTime = (event.eventTime - event.downTime).coerceAtLeast(0L)
        // The thresholds are strict: a key held exactly 1500 ms keeps factor 1.0, while 1501 ms
        // gives 0.65.
        val factor = when {
            heldTime > 6000L -> 0.16
            heldTime > 4000L -> 0.25
            heldTime > 2500L -> 0.4
            heldTime > 1500L -> 0.65
            else -> 1.0
        }

        // Example: a base of 120 held for 3000 ms gives 120 × 0.4 = 48 ms. A base of 80 held for
        // 7000 ms gives 12.8, which truncates to 12 and is then raised to the 16 ms floor.
        val interval = (baseDelay * factor).toLong().coerceAtLeast(16L)
        val now = SystemClock.uptimeMillis()
        if (now - lastRepeatTime[0] < interval) {
            // Throttled repeats still return true, so they are swallowed rather than passed on to
            // default focus navigation.
            return true
        }
        lastRepeatTime[0] = now

        val direction = when (event.keyCode) {
            KEYCODE_DPAD_UP -> FocusDirection.Up
            KEYCODE_DPAD_DOWN -> FocusDirection.Down
            KEYCODE_DPAD_LEFT -> FocusDirection.Left
            KEYCODE_DPAD_RIGHT -> FocusDirection.Right
            else -> null
        }
        if (direction != null) {
            focusManager.moveFocus(direction)
        }
        return true
    }
}
