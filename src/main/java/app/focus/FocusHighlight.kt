/*
 * Draws a focus outline by tracking focus in local state. onFocusChanged sets the flag from
 * hasFocus, and the border reads the flag and recolours on the next recomposition.
 */
package app.focus

import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import app.ui.theme.AppShapes

/** An accent outline around the element while it, or something inside it, has focus. */
@Composable
fun Modifier.focusHighlight(): Modifier {
    // The border is always drawn and turns transparent when unfocused, so gaining focus changes
    // only its colour.
    var focused by remember { mutableStateOf(false) }
    return onFocusChanged { focused = it.hasFocus }
        .border(2.dp, if (focused) AppColors.accent else Color.Transparent, AppShapes.pill)
}
