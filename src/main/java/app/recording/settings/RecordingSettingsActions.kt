/*
 * Maps kind to one view-model action on the single argument. Kind 0 stores a non-null folder Uri
 * and refreshes, and does nothing for a null Uri. Kinds 1, 4 and 7 remove a reminder by id. Kinds
 * 2, 3 and 5 cancel a recording directly, and kind 6 cancels it inside a launched coroutine. Any
 * other kind selects a stream type's destination and refreshes.
 */
package app.recording.settings

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.recording.StreamType
import kotlinx.coroutines.launch

// kind selects which view-model callback this instance performs
class RecordingSettingsActions(
    private val owner: RecordingViewModel,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                (p1 as Uri?)?.let {
                    owner.storage.setFolderUri(it)
                    owner.refresh()
                }
            }

            1, 4, 7 -> owner.reminders.remove((p1 as Long))
            2, 3, 5 -> owner.cancelRecording((p1 as Long))
            6 -> {
                val value = p1 as Long
                owner.viewModelScope.launch {
                    owner.cancelRecording(value)
                }
            }

            else -> {
                owner.storage.selectDestination((p1 as StreamType).id)
                owner.refresh()
            }
        }
    }
}
