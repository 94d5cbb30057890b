/*
 * Shows a modal dialog for a programme that has not yet started, with Record, Remind and Cancel
 * chips that call the given handlers directly. None of them closes the dialog here: it stays for
 * as long as the caller keeps composing it.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.ColorSchemes
import app.theme.ThemeColors
import app.ui.ChipItem
import app.ui.focus.FocusOnShow
import com.brivetor.app.R

/**
 * The dialog for a programme that has not started: its [title] and [whenText], with Record, Remind and
 * Cancel. The first button takes the focus once the dialog shows; back and an outside touch cancel.
 */
@Composable
fun RecordingOptionsDialog(
    title: String,
    whenText: String,
    onRecord: () -> Unit,
    onRemind: () -> Unit,
    onCancel: () -> Unit,
) {
    // remember keeps the same requester and flag across recompositions, so FocusOnShow targets the
    // chip that holds the requester.
    val focusRequester = remember { FocusRequester() }
    val focused = remember { mutableStateOf(false) }
    FocusOnShow(focusRequester, onFocused = { focused.value = true })
    // Back and an outside touch call onCancel, the same as the Cancel chip. Turning off the
    // platform default width lets the panel's 360 to 520 dp bounds apply.
    Dialog(onDismissRequest = onCancel, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // Same panel as ReminderDialogContent: background colour, expandedScheme corners capped at
        // 32 dp, and 24 dp padding.
        Column(
            Modifier.widthIn(min = 360.dp, max = 520.dp).background(ThemeColors.background(), ColorSchemes.expandedScheme()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(title, color = ThemeColors.textPrimary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
            Text(whenText, color = ThemeColors.textSecondary)
            Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Only Record carries the requester, so it is the chip that takes focus first.
                ChipItem(stringResource(R.string.guide_option_record), focusRequester, onClick = onRecord)
                ChipItem(stringResource(R.string.guide_option_remind), onClick = onRemind)
                ChipItem(stringResource(R.string.guide_option_cancel), onClick = onCancel)
            }
        }
    }
}
