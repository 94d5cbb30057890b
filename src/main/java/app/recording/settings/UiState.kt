package app.recording.settings

import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.data.local.entity.ReminderEntity
import app.recording.Destination
import app.recording.SmbConfig2

/**
 * Immutable screen snapshot. The chosen destination and share config may be null when unset.
 */
data class UiState(
    val recordings: List<RecordingEntity>,
    val reminders: List<ReminderEntity>,
    val destinations: List<Destination>,
    val chosen: Destination?,
    val startPadMinutes: Int,
    val deleteOldest: Boolean,
    val endPadMinutes: Int,
    val hasRoom: Boolean,
    val canPickFolder: Boolean,
    val share: SmbConfig2?,
    val shareTestResult: String?,
    val testingShare: Boolean,
)
