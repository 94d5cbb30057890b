/*
 * Mirrors each stored reminder into bookedSlots as "channelId|startAtMillis" keys, replacing the
 * set on every emission from epgDao.
 */
package app.guide

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal fun GuideViewModel.refreshReminderState() {
    viewModelScope.launch {
        epgDao.getAllReminders().collect { list ->
            val bookedSlots = list.map { "${it.channelId}|${it.startAtMillis}" }.toSet()
            _uiState.update { it.copy(bookedSlots = bookedSlots) }
        }
    }
}
