/*
 * Acts as a (start, end, pattern) callback that schedules a repeat recording of the captured
 * channel and recording, then closes the repeat dialog.
 */
package app.guide

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.catalog.Channel
import com.brivetor.app.data.local.entity.RecordingEntity
import kotlinx.coroutines.launch

internal class RecordingRepeatHandler(
    private val vm: GuideViewModel,
    private val channel: Channel,
    private val recording: RecordingEntity,
    private val showRepeatDialog: MutableState<Any?>,
) : Function3<Long, Long, String, Unit> {
    override operator fun invoke(startMs: Long, endMs: Long, pattern: String) {
        vm.viewModelScope.launch {
            vm.scheduleRecording(channel, recording.title, channel.logoUrl.orEmpty(), startMs, endMs, recording.subtitle.orEmpty(), pattern)
        }
        // Cleared at once, without waiting for the launched scheduling coroutine to finish.
        showRepeatDialog.value = null
    }
}
