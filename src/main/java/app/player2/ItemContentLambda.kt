package app.player2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.brivetor.app.R
import com.brivetor.app.data.local.entity.ReminderEntity

/** Item content for a list of numeric choices; the current one is shown as selected. */
internal fun LazyListScope.numericOptionItems(
    values: List<Int>,
    selected: MutableState<Int>,
) {
    // Rows are identified by position only, and selection compares values, so duplicate values all
    // show as selected.
    items(values.size) { index ->
        val value = values[index]
        val label = stringResource(R.string.option_value_format, value)
        // Writing the shared state marks this row selected on recomposition.
        OptionRow(label, value == selected.value) { selected.value = value }
    }
}

/** Item content for the Reminders section. */
internal fun LazyListScope.reminderItems(
    reminders: List<ReminderEntity>,
    repository: RecordingSettingsActions,
) {
    // Each row's delete lambda captures its own reminder's id.
    items(reminders.size) { index ->
        val reminder = reminders[index]
        showReminderItem(
            reminder = reminder,
            onDelete = {
                repository.deleteReminder(reminder.id)
            },
        )
    }
}
