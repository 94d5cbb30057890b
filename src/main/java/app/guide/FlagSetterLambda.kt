/*
 * Collects all recordings and pushes two sets into the UI state: slot keys
 * "channelId|startAtMillis" and ids of channels whose state is "recording".
 */
package app.guide

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Marks recorded slots and the channels that are recording right now. */
internal fun GuideViewModel.refreshRecordingState() {
    viewModelScope.launch {
        // Each emission rebuilds both sets from scratch; entries without a channelId are left out
        // of both.
        recordingRepository.observeAll().collect { list ->
            val recordedSlots = list.mapNotNull { entity ->
                entity.channelId?.let { "$it|${entity.startAtMillis}" }
            }.toSet()
            val recordingChannelIds = list
                .filter { it.state == "recording" }
                .mapNotNull { it.channelId }
                .toSet()
            _uiState.update {
                it.copy(recordedSlots = recordedSlots, recordingChannelIds = recordingChannelIds)
            }
        }
    }
}
