/*
 * Maps a key event's action to a code: down gives 2, up gives 1, and any other action gives 0.
 */
@file:JvmName("ComposeHelpersKt")
@file:JvmMultifileClass

package app.ui.compose

import android.view.KeyEvent

fun keyActionType(event: KeyEvent): Int {
    return when (event.action) {
        KeyEvent.ACTION_DOWN -> 2
        KeyEvent.ACTION_UP -> 1
        else -> 0
    }
}
