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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.ColorSchemes
import app.theme.ThemeColors
import com.brivetor.app.R

/**
 * The body of the recording conflict dialog: a title, a subtitle for a single recording or a series,
 * and the confirm and cancel buttons, with a third for a series. Each button first clears
 * [stateHolder] (the dialog's state), then runs its action; only confirm takes [textField]'s focus.
 */
@Composable
internal fun RecordingConflictDialog(
    isSeries: Boolean,
    textField: FocusRequester,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    onSecondary: () -> Unit,
    stateHolder: MutableState<Any?>,
) {
    Column(
        Modifier.widthIn(max = 620.dp).background(ThemeColors.background(), ColorSchemes.expandedScheme()).padding(24.dp),
    ) {
        Text(stringResource(R.string.recording_conflict_title), color = ThemeColors.textPrimary, fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium)
        val subtitle = if (isSeries) R.string.recording_conflict_series_subtitle else R.string.recording_conflict_single_subtitle
        Text(stringResource(subtitle), color = ThemeColors.textSecondary, modifier = Modifier.padding(top = 8.dp, bottom = 20.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            ChipItem(stringResource(R.string.recording_conflict_confirm), textField) { stateHolder.value = null; onConfirm() }
            ChipItem(stringResource(R.string.recording_conflict_cancel)) { stateHolder.value = null; onCancel() }
            if (isSeries) {
                ChipItem(stringResource(R.string.recording_conflict_series_secondary)) { stateHolder.value = null; onSecondary() }
            }
        }
    }
}
