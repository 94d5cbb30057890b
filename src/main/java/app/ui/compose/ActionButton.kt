/*
 * Builds a dialog button whose modifier carries only the focus hooks it is given: a requester that
 * aims focus at it, and an upward link.
 */
package app.ui.compose

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester

/** A dialog's button: filled when [primary], taking [requester] and going back up to [prevRequester]; not clickable unless [enabled]. */
@Composable
fun ActionButton(
    label: String,
    primary: Boolean = false,
    requester: FocusRequester? = null,
    prevRequester: FocusRequester? = null,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    var modifier: Modifier = Modifier
    if (requester != null) modifier = modifier.focusRequester(requester)
    // Pressing up moves focus to prevRequester instead of the nearest control above.
    if (prevRequester != null) modifier = modifier.focusProperties { up = prevRequester }
    // Both kinds take the same modifier, onClick and enabled; only the style differs.
    if (primary) Button(onClick = onClick, modifier = modifier, enabled = enabled) { Text(label) }
    else OutlinedButton(onClick = onClick, modifier = modifier, enabled = enabled) { Text(label) }
}
