/*
 * Decides whether a Compose key event is consumed and runs the stored callback for it, with the
 * key test chosen by the constructor's label. Labels 0 and 5 each match one D-pad key, and every
 * other label checks membership in a trigger-key set owned by another component. Most branches
 * consume only a matching key-down, but label 1 consumes both presses and releases of its keys
 * while running the callback only on the press.
 */
package app.player2

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import app.groups.GroupsComposableKt
import app.settings.AppearanceOptions
import app.settings.InputDialogs
import app.settings.SelectionUi

/**
 * Runs [playerInitialized] when one of the keys chosen by [label] is pressed and
 * reports whether the event was consumed.
 */
internal class KeyEventHandler(
    private val playerInitialized: () -> Unit,
    private val label: Int
): Function1<KeyEvent, Boolean> {
    /**
     * Returning true marks the event as consumed for Compose; returning false lets it pass on to
     * other key handlers.
     */
    override operator fun invoke(play: KeyEvent): Boolean {
        when (label) {
            0 -> {
                // 21 is KEYCODE_DPAD_LEFT.
                if (play.type == KeyEventType.KeyDown && play.nativeKeyEvent.keyCode == 21) {
                    playerInitialized()
                    return true
                }
                return false
            }
            1 -> {
                // Keys outside the set pass through. Returning true for a matching key-up as well
                // keeps that release from reaching other handlers, while the callback still runs
                // only once per press.
                if (play.nativeKeyEvent.keyCode !in PlayerControls.triggerKeyCodes) return false
                if (play.type == KeyEventType.KeyDown) {
                    playerInitialized()
                }
                return true
            }
            2 -> {
                // Labels 2, 3 and 4 read the code through the Compose key mapping
                // (play.key.nativeKeyCode), while the other branches read the platform event's
                // keyCode directly.
                return if (play.type == KeyEventType.KeyDown && (play.key.nativeKeyCode in GroupsComposableKt.triggerKeyCodes)) {
                    playerInitialized()
                    true
                } else false
            }
            3 -> {
                return if (play.type == KeyEventType.KeyDown && (play.key.nativeKeyCode in SelectionUi.triggerKeyCodes)) {
                    playerInitialized()
                    true
                } else false
            }
            4 -> {
                return if (play.type == KeyEventType.KeyDown && (play.key.nativeKeyCode in InputDialogs.triggerKeyCodes)) {
                    playerInitialized()
                    true
                } else false
            }
            5 -> {
                if (play.type == KeyEventType.KeyDown) {
                    // 22 is KEYCODE_DPAD_RIGHT.
                    if (play.nativeKeyEvent.keyCode == 22) {
                        playerInitialized()
                        return true
                    }
                }
                return false
            }
            else -> {
                // Any label outside 0 to 5, such as 6 or -1, lands here and uses the appearance
                // trigger keys.
                return if (play.type == KeyEventType.KeyDown && play.nativeKeyEvent.keyCode in AppearanceOptions.triggerKeyCodes) {
                    playerInitialized()
                    true
                } else false
            }
        }
    }
}
