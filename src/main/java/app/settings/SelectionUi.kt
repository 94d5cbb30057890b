/*
 * Holds the parts of a choice dialog meant for remote or keyboard input. showSelectionDialog opens
 * a dialog whose body is SelectionListContent, and that content renders each choice through
 * VpnRowItem. Each row tracks its own focus through an interaction source and reports focus
 * changes to its caller. It colors itself by focus first and selection second, and it treats the
 * release of any key in keyCodes as a click.
 */
package app.settings

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.AppColors
import app.theme.AppShapes

internal object SelectionUi {
    /**
     * Confirm keys for a row; they are compared against the native Android key code when a key is
     * released.
     */
    val keyCodes = setOf(
        KeyEvent.KEYCODE_DPAD_CENTER,
        KeyEvent.KEYCODE_ENTER,
        KeyEvent.KEYCODE_BUTTON_A,
        KeyEvent.KEYCODE_NUMPAD_ENTER,
    )

    @Composable
    fun showSelectionDialog(
        title: String,
        list: ArrayList<Choice>,
        selectedIndex: Int,
        onSelect: (Int) -> Unit,
        onDismiss: () -> Unit,
    ) {
        // usePlatformDefaultWidth = false stops the platform default dialog width from applying,
        // so the panel's own 560dp width cap governs its size.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            SelectionListContent(title, list, selectedIndex, onSelect, onDismiss)
        }
    }

    @Composable
    fun VpnRowItem(
        choice: Choice,
        selected: Boolean,
        focusRequester: FocusRequester?,
        onFocusChange: (Boolean) -> Unit,
        onClick: () -> Unit,
    ) {
        // Remembered per row so the focus state collected from it persists across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        val focused by interactionSource.collectIsFocusedAsState()
        // Reruns each time focused changes, so the caller hears about losing focus as well as
        // gaining it, and also receives the initial false value.
        LaunchedEffect(focused) { onFocusChange(focused) }
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clip(AppShapes.row)
                    .background(
                        when {
                            // Focus outranks selection. A focused row turns white, and its label,
                            // detail and check mark switch to black below so they stay readable.
                            focused -> Color.White
                            selected -> AppColors.accent.copy(alpha = 0.28f)
                            else -> Color.White.copy(alpha = 0.05f)
                        },
                    )
                    .padding(horizontal = 20.dp)
                    .let { if (focusRequester != null) it.focusRequester(focusRequester) else it }
                    .focusable(interactionSource = interactionSource)
                    .onKeyEvent { event ->
                        // Confirm keys of a remote or keyboard act as a click.
                        if (event.type == KeyEventType.KeyUp && event.nativeKeyEvent.keyCode in keyCodes) {
                            // Returning true consumes the release. Reacting only to KeyUp gives
                            // one click per press.
                            onClick()
                            true
                        } else {
                            // Key downs and other keys are left unconsumed, so default handling
                            // such as focus movement still runs.
                            false
                        }
                    },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            choice.swatch?.let { color ->
                Box(
                    Modifier
                        .size(22.dp)
                        .clip(CircleShape)
                        .background(color)
                        .border(1.dp, Color.White.copy(alpha = 0.25f), CircleShape),
                )
                // A fixed 14dp gap between the swatch and the labels, present only when a swatch
                // exists.
                Box(Modifier.size(14.dp, 1.dp))
            }
            // weight(1f) gives the labels the remaining width, which pushes the check mark to the
            // row's end.
            Column(Modifier.weight(1f)) {
                Text(
                    choice.label,
                    color = if (focused) Color.Black else AppColors.textPrimary,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                )
                choice.secondary?.let { detail ->
                    Text(
                        detail,
                        color = if (focused) Color.Black.copy(alpha = 0.6f) else AppColors.textSecondary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            if (selected) {
                Text(
                    "✓",
                    color = if (focused) Color.Black else AppColors.accent,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
