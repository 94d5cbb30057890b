/*
 * Groups several small callbacks into one function object, chosen by [variant], and every variant
 * can write to the same [state]. Variant 0 is an effect body that sets the state to true and
 * returns a StateDisposer for it. Variants 1, 3, 4, 5 and the default take key events and return
 * whether the event is consumed. Variants 2, 6, 7 and 9 set true on a true Boolean or a focused
 * FocusState, and 8 stores a String. Variants 3, 4 and the default read the state as a Boolean
 * flag and react only to select-style keys.
 */
package app.ui

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

/** Effect, key and focus callbacks that update [state]; [variant] selects the behaviour. */
class KeyEventHandler3(
    val variant: Int,
    val state: MutableState<Any?>,
) : Function1<Any?, Any?> {
    // Key codes: 23 = DPAD_CENTER, 66 = ENTER, 160 = NUMPAD_ENTER.
    override fun invoke(p0: Any?): Any? {
        when (variant) {
            0 -> {
                state.value = true
                return StateDisposer(0, state)
            }
            1 -> {
                val event = p0 as KeyEvent
                // KeyDown sets the flag to true and any other event type sets it to false; the
                // event itself is never consumed.
                if (event.key.nativeKeyCode == 23 || event.key.nativeKeyCode == 66) {
                    state.value = event.type == KeyEventType.KeyDown
                }
                return false
            }
            2 -> {
                // A false argument leaves the state as it was, because this branch never writes
                // false.
                if (p0 as Boolean) {
                    state.value = true
                }
                return Unit
            }
            3 -> {
                val event = p0 as KeyEvent
                val keyCode = event.nativeKeyEvent.keyCode
                return if (keyCode != 23 && keyCode != 66 && keyCode != 160) {
                    false
                } else if (event.type == KeyEventType.KeyDown && event.nativeKeyEvent.repeatCount == 0) {
                    state.value = true
                    false
                } else {
                    !(state.value as Boolean)
                }
            }
            4 -> {
                val event = p0 as KeyEvent
                // While the flag is false nothing is consumed. While it is true, select keys are
                // consumed, and their ACTION_UP clears the flag, so later events pass through.
                return if (!(state.value as Boolean)) {
                    false
                } else if (event.key.nativeKeyCode != 23 && event.key.nativeKeyCode != 66) {
                    false
                } else {
                    if (event.nativeKeyEvent.action == AndroidKeyEvent.ACTION_UP) {
                        state.value = false
                    }
                    true
                }
            }
            5 -> {
                val event = p0 as KeyEvent
                // Any key's KeyDown sets the flag, and the event is not consumed.
                if (event.type == KeyEventType.KeyDown) {
                    state.value = true
                }
                return false
            }
            6 -> {
                val focusState = p0 as FocusState
                if (focusState.isFocused) {
                    state.value = true
                }
                return Unit
            }
            7 -> {
                if (p0 as Boolean) {
                    state.value = true
                }
                return Unit
            }
            8 -> {
                // Throws ClassCastException unless the argument is a String.
                state.value = p0 as String
                return Unit
            }
            9 -> {
                if (p0 as Boolean) {
                    state.value = true
                }
                return Unit
            }
            else -> {
                val event = p0 as KeyEvent
                // Once the flag is true, every event passes through. Before that, select keys are
                // consumed, and the first KeyUp of one sets the flag. For example, ENTER down and
                // then up both return true, and only the up sets the flag.
                return if (state.value as Boolean) {
                    false
                } else {
                    val keyCode = event.nativeKeyEvent.keyCode
                    if (keyCode != 23 && keyCode != 66 && keyCode != 160) {
                        false
                    } else {
                        if (event.type == KeyEventType.KeyUp) {
                            state.value = true
                        }
                        true
                    }
                }
            }
        }
    }
}
