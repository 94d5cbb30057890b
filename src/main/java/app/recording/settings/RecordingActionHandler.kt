/*
 * Runs one of two three-argument callbacks, chosen by kind. With kind 0 it takes start, end and
 * repeat values and launches scheduleRecording on the view model's scope for the held
 * RecordingEntity's id, then clears the held state. Any other kind passes first to
 * UndeliveredElements.deliver, unless first is the no-receive marker.
 */
package app.recording.settings

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import channels.ChannelCore
import channels.ChannelSymbols
import com.brivetor.app.data.local.entity.RecordingEntity
import delivery.UndeliveredElements
import kotlinx.coroutines.launch
import selects.SelectCore

class RecordingActionHandler(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int
) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val start = p1 as Long
                val end = p2 as Long
                val repeat = p3 as String
                val id = (second as RecordingEntity).id
                val owner = first as RecordingViewModel
                // The launch returns at once, so the state below is cleared before
                // scheduleRecording has run or finished.
                owner.viewModelScope.launch {
                    owner.scheduleRecording(id, start, end, repeat)
                }
                @Suppress("UNCHECKED_CAST")
                (third as MutableState<Any?>).value = null
            }

            else -> {
                // Hands a received element that was not consumed back to the channel's handler
                if (first !== ChannelSymbols.noReceiveResult) {
                    UndeliveredElements.deliver(
                        (second as ChannelCore<*>).onUndeliveredElement,
                        first,
                        (third as SelectCore<*>).context
                    )
                }
            }
        }
    }
}
