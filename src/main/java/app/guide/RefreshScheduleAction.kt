package app.guide

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/** Re-fetch the channel list + currently selected group for the active window. */
internal fun GuideViewModel.refresh() {
    viewModelScope.launch {
        // With no window yet, uses now rounded down to a 1_800_000 ms (30-minute) boundary.
        val currentWindow = _uiState.value.windowStartMillis.takeIf { it > 0 }
            ?: (System.currentTimeMillis() / 1_800_000L * 1_800_000L)
        val group = findSelectedGroup()
        loadChannels(currentWindow, group, false)
    }
}
