/*
 * Draws a text chip whose fill, border and text colors follow its own focus state, and a reminder
 * dialog driven by a view model. ChipItem tracks focus through an interaction source that it
 * shares with its click handling, and reports each focus change back to the caller.
 * DismissibleDialog reads the current reminder from the view model's events state and returns
 * without drawing anything when it is hidden or has no reminder. Back presses and dialog dismiss
 * requests both go to viewModel.dismiss.
 */
package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.focus.FocusOnShow
import app.ui.theme.AccentColor
import app.ui.theme.ChipShape
import app.ui.theme.TextPrimary
import app.ui.theme.contentColorOn

const val defaultIndex = 0

/**
 * Fill and border color of a focused chip when it is selected; unselected chips use AccentColor
 * instead.
 */
val tintColor = Color(4293212469L)

@Composable
fun ChipItem(
    text: String,
    focusRequester: FocusRequester? = null,
    onFocusChange: (Boolean) -> Unit = {},
    isSelected: Boolean = false,
    onClick: () -> Unit
) {
    // The same source is passed to clickable below, so focus events raised by the clickable
    // element are what collectIsFocusedAsState observes.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused = interactionSource.collectIsFocusedAsState()
    // The effect is keyed on the focus value, so onFocusChange runs once for each change, and also
    // once with false on first composition.
    LaunchedEffect(isFocused.value) {
        onFocusChange(isFocused.value)
    }
    val itemColor = if (isSelected) tintColor else AccentColor
    val style = MaterialTheme.typography.bodyMedium
    // A focused chip has a solid itemColor fill, so its text takes the contrasting content color;
    // an unfocused chip sits on translucent white and uses TextPrimary.
    val textColor = if (isFocused.value) contentColorOn(itemColor) else TextPrimary
    val baseModifier = if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier
    // clip comes before background, so the RectangleShape fill is cut to ChipShape. clickable
    // wraps the padding, so the whole padded chip takes clicks and focus. With indication null
    // there is no ripple, and focus shows only through the colors.
    Text(
        text = text,
        modifier = baseModifier
            .clip(ChipShape)
            .background(
                if (isFocused.value) itemColor else Color.White.copy(alpha = 0.07f),
                RectangleShape
            )
            .border(
                1.dp,
                if (!isFocused.value) Color.White.copy(alpha = 0.12f) else itemColor,
                ChipShape
            )
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 11.dp),
        color = textColor,
        fontWeight = FontWeight.Medium,
        style = style
    )
}

@Composable
fun DismissibleDialog(
    visible: Boolean,
    onWatch: (Reminder, Boolean) -> Unit,
    viewModel: ReminderViewModel = viewModel()
) {
    // A null value, or visible being false, ends the composable here, so no dialog, back handler
    // or focus request is set up.
    val reminder = viewModel.events.collectAsState().value as ReminderItem?
    if (!visible || reminder == null) {
        return
    }
    // Focus state is reset whenever a different reminder is shown.
    val focusRequester = remember(reminder.key) { FocusRequester() }
    // Starts as false for each reminder key and becomes true when FocusOnShow reports focus; the
    // flag is handed on to the dialog content.
    val focusRequested = remember(reminder.key) { mutableStateOf(false) }
    FocusOnShow(focusRequester, onFocused = { focusRequested.value = true })
    BackHandler(onBack = { viewModel.dismiss() })
    // With the platform default width turned off, the dialog content sets its own width.
    Dialog(
        onDismissRequest = viewModel::dismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        ReminderDialogContent(reminder, focusRequester, focusRequested, viewModel, onWatch)
    }
}
