/*
 * Holds the recordings settings screen state in one MutableStateFlow and exposes it read-only as
 * uiState. Extension functions in the same package update that flow. On creation it starts a
 * storage refresh and two observer jobs. All work runs in viewModelScope, so it stops when the
 * ViewModel is cleared.
 */
package app.recording.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppPreferences
import app.recording.RecordingScheduler
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import data.reminder.ReminderRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class RecordingViewModel(
    val context: Context,
    val repository: RecordingScheduler,
    val reminders: ReminderRepository,
    val storage: RecordingStorage,
    val networkShare: SmbRecordingStorage,
    val appPreferences: AppPreferences,
) : ViewModel() {

    /**
     * The arguments are positional, so their order must match the RecordingsUiState constructor.
     */
    val state = MutableStateFlow(
        RecordingsUiState(emptyList(), emptyList(), emptyList(), null, 0, false, 0, true, false, null, null, false)
    )
    val uiState = state.asStateFlow()

    init {
        refresh()
        // The observers are launched after refresh, but each runs in its own coroutine, so none
        // waits for another.
        viewModelScope.launch { ObserveRecordingsJob(this@RecordingViewModel).run() }
        viewModelScope.launch { ObserveRemindersJob(this@RecordingViewModel).run() }
    }

    fun cancelRecording(recordingId: Long) {
        viewModelScope.launch { DeleteRecordingJob(this@RecordingViewModel, recordingId).run() }
    }

    fun refresh() {
        viewModelScope.launch { storageRefresh() }
    }
}
