package app.input

import android.view.KeyEvent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties

/** Lets the D-pad focus this element, also in touch mode. */
fun Modifier.dpadFocusable(): Modifier = focusProperties { canFocus = true }

/** The key code that opens a channel's menu (the remote's menu key). */
@Composable
fun rememberMenuKeyCode(): Int = remember { KeyEvent.KEYCODE_MENU }
