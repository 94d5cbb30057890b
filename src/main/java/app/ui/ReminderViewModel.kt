/*
 * Polls every 15 seconds for a due reminder or a recording about to start, and publishes at most
 * one notice per poll through events. A second coroutine copies the scheduler's upcoming
 * recordings into recordingList, which checkUpcoming reads. Reminders come first: a due reminder
 * is deleted and published. Otherwise the first unannounced recording starting within the next
 * minute is published, and its id is kept in notifiedIds so it is announced once. dismiss clears
 * the current notice.
 */
package app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivetor.app.data.local.entity.RecordingEntity
import app.recording.RecordingScheduler
import data.reminder.ReminderRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

public class ReminderViewModel(
    public val reminders: ReminderRepository,
    public val recordings: RecordingScheduler
) : ViewModel() {

    public val _pendingEvents: MutableStateFlow<Any?> = MutableStateFlow(null)
    public val events: StateFlow<Any?> = _pendingEvents.asStateFlow()
    public val notifiedIds: LinkedHashSet<Long> = LinkedHashSet()
    public var recordingList: List<RecordingEntity> = emptyList()

    init {
        // Periodically look for due reminders and recordings
        viewModelScope.launch {
            while (true) {
                checkUpcoming()
                delay(15_000L)
            }
        }
        // Keep the list of scheduled recordings up to date
        viewModelScope.launch {
            recordings.observeUpcoming().collect { recordingList = it }
        }
    }

    /** Closes the reminder or recording notice shown now. */
    public fun dismiss() {
        _pendingEvents.value = null
    }

    public suspend fun checkUpcoming() {
        val now = System.currentTimeMillis()
        val reminder = reminders.findDueReminders(now).firstOrNull()
        if (reminder == null) {
            // Recordings starting within the next minute that were not announced yet
            val recording = recordingList.firstOrNull {
                // A recording starting exactly 60 000 ms from now passes (60 000 < 60 001), while
                // one that has already started gives a negative difference and is skipped.
                it.id !in notifiedIds && 0L <= it.startAtMillis - now && it.startAtMillis - now < 60001L
            }
            if (recording != null) {
                // The id is recorded before publishing, so later polls skip this recording even
                // after the notice is dismissed.
                notifiedIds.add(recording.id)
                val channelName = recording.channelName ?: ""
                _pendingEvents.value = RecordingItem(recording.id, recording.title, channelName)
            }
            return
        } else {
            reminders.dao.deleteById(reminder.id)
            _pendingEvents.value = Reminder(reminder.id, reminder.playlistId, reminder.channelId, reminder.title, reminder.channelName)
            return
        }
    }
}
