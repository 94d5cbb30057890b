/*
 * Everything the recordings settings screen renders, held in one immutable value, so any change
 * means a new instance, for example made with copy. Null marks no chosen destination, no SMB
 * config or no SMB error.
 */
package app.recording.settings

import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.data.local.entity.ReminderEntity
import app.recording.Destination
import app.recording.SmbShareConfig

data class RecordingsUiState(
    val recordings: List<RecordingEntity>,
    val reminders: List<ReminderEntity>,
    val destinations: List<Destination>,
    val chosenDestination: Destination?,
    val startPadMinutes: Int,
    val evictOldest: Boolean,
    val endPadMinutes: Int,
    val hasEnoughSpace: Boolean,
    val canPickFolder: Boolean,
    val smbConfig: SmbShareConfig?,
    val smbError: String?,
    val smbTesting: Boolean,
)
