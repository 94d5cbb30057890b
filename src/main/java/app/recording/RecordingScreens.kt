/*
 * Draws the recordings screen as two panes. On the left, a scrolling list shows a header and a row
 * for each recording, then a header and a row for each programme reminder. On the right, a
 * fixed-width column shows the chosen save destination, its free space, a low-space warning and
 * the padding minutes. All content comes from the view model's uiState flow. Playing is left to
 * the caller, deleting a recording goes through RecordingDeleteAction, and deleting a reminder
 * calls the view model's reminders store from a coroutine.
 */
package app.recording

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.recording.settings.RecordingDeleteAction
import app.recording.settings.RecordingViewModel
import com.brivetor.app.R
import com.brivetor.app.data.local.entity.RecordingEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/** The recordings screen: the profile's recordings and programme reminders, and where recordings are saved. */
object RecordingScreens {
    private val Background = Color(0xFF101418)
    private val Accent = Color(0xFF4FC3F7)
    private val Warning = Color(0xFFFFCC80)
    private val Muted = Color(0xFFB0BEC5)

    /** [onPlay] plays a finished recording; the delete button removes one from the list and its file from the disk. */
    @Composable
    internal fun RecordingsScreen(onBack: () -> Unit, onPlay: (RecordingEntity) -> Unit, viewModel: RecordingViewModel = viewModel()) {
        val state by viewModel.uiState.collectAsState()
        val scope = rememberCoroutineScope()
        // Shared with every RecordingDeleteAction that the rows create; the screen itself only
        // holds this state and never reads it.
        val deleting = remember { mutableStateOf<Any?>(null) }
        // Built again on each recomposition with the device locale, so the weekday and month names
        // follow the user's language, with a 24-hour clock.
        val format = SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault())
        BackHandler(onBack = onBack)
        Row(Modifier.fillMaxSize().background(Background).padding(16.dp)) {
            LazyColumn(Modifier.weight(1f).fillMaxHeight()) {
                item { Text(stringResource(R.string.recording_channel_name), color = Accent, modifier = Modifier.padding(8.dp)) }
                // The "r" and "m" prefixes keep keys unique across both sections of the one lazy
                // list, because a recording and a reminder may share an id.
                items(state.recordings, key = { "r${it.id}" }) { recording ->
                    Row(Modifier.fillMaxWidth()) {
                        // Only a recording with a file URI reacts to a click; any other recording
                        // is shown but does nothing when clicked.
                        Text("${format.format(Date(recording.startAtMillis))}  ${recording.title}  · ${recording.state}", color = Color.White,
                            maxLines = 1, modifier = Modifier.weight(1f).clickable { if (recording.fileUri != null) onPlay(recording) }.padding(10.dp))
                        Text(stringResource(R.string.recordings_delete), color = Warning,
                            modifier = Modifier.clickable { RecordingDeleteAction(viewModel, recording, deleting, 1).invoke() }.padding(10.dp))
                    }
                }
                item { Text(stringResource(R.string.recordings_reminders), color = Accent, modifier = Modifier.padding(8.dp)) }
                items(state.reminders, key = { "m${it.id}" }) { reminder ->
                    Row(Modifier.fillMaxWidth()) {
                        Text("${format.format(Date(reminder.startAtMillis))}  ${reminder.title}  · ${reminder.channelName}", color = Color.White,
                            maxLines = 1, modifier = Modifier.weight(1f).padding(10.dp))
                        // The removal runs in the screen's coroutine scope, so leaving the screen
                        // cancels a removal that is still in progress.
                        Text(stringResource(R.string.recordings_delete), color = Warning,
                            modifier = Modifier.clickable { scope.launch { viewModel.reminders.remove(reminder.id) } }.padding(10.dp))
                    }
                }
            }
            Column(Modifier.width(320.dp).padding(start = 16.dp)) {
                val chosen = state.chosenDestination
                Text(chosen?.label ?: stringResource(R.string.recordings_no_destination), color = Color.White, modifier = Modifier.padding(8.dp))
                // A negative free-byte count hides this line. The division truncates to whole MiB,
                // so 524288000 bytes shows as "500 MB".
                if (chosen != null && chosen.freeBytes >= 0) {
                    Text(stringResource(R.string.recording_space_free, "${chosen.freeBytes / (1024 * 1024)} MB"), color = Muted, modifier = Modifier.padding(8.dp))
                }
                // This check does not depend on the destination line, so the warning can appear
                // even when no destination is chosen.
                if (!state.hasEnoughSpace) Text(stringResource(R.string.recordings_low_space), color = Warning, modifier = Modifier.padding(8.dp))
                Text(stringResource(R.string.recordings_padding, state.startPadMinutes, state.endPadMinutes), color = Muted, modifier = Modifier.padding(8.dp))
            }
        }
    }
}
