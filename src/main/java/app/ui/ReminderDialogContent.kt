/*
 * Draws the reminder dialog's panel: a heading chosen by the item's type, the title, the channel
 * when there is one, and chips. A Reminder gets Watch and Dismiss, and any other item gets a
 * single OK; each chip first dismisses through the view model.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.ColorSchemes
import app.theme.ThemeColors

/**
 * The body of [DismissibleDialog]: a reminder whose programme starts (Watch opens it through [onWatch]) or a
 * recording that starts within the minute; the first chip takes the focus ([focusRequested] once it has).
 */
@Composable
fun ReminderDialogContent(
    item: ReminderItem,
    focusRequester: androidx.compose.ui.focus.FocusRequester,
    focusRequested: MutableState<Boolean>,
    viewModel: ReminderViewModel,
    onWatch: (Reminder, Boolean) -> Unit,
) {
    // Same panel look as RecordingOptionsDialog; the corners follow expandedScheme, so they grow
    // with the corner option up to 32 dp.
    Column(
        Modifier.widthIn(min = 360.dp, max = 520.dp).background(ThemeColors.background(), ColorSchemes.expandedScheme()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            if (item is Reminder) "Starting now" else "Recording starts",
            color = ThemeColors.accent(), style = MaterialTheme.typography.labelMedium,
        )
        Text(item.title, color = ThemeColors.textPrimary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        // An empty channel name leaves the line out instead of leaving a spaced gap.
        if (item.channelName.isNotEmpty()) Text(item.channelName, color = ThemeColors.textSecondary)
        Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            if (item is Reminder) {
                // In both branches the first chip gets focusRequester, so the requester is
                // attached whichever item shows.
                ChipItem("Watch", focusRequester) {
                    // The view model's dismiss runs before onWatch hands the reminder on.
                    viewModel.dismiss()
                    onWatch(item, true)
                }
                ChipItem("Dismiss") { viewModel.dismiss() }
            } else {
                ChipItem("OK", focusRequester) { viewModel.dismiss() }
            }
        }
    }
}
