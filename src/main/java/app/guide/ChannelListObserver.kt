/*
 * Stores each list from channelListFlow, rebuilds rows, then reloads a selected group whose id has
 * the "__m3ufy_mine__" prefix for the current window.
 */
package app.guide

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/** Rebuilds the rows on channel list changes and reloads the "mine" group. */
internal fun GuideViewModel.observeChannelList() {
    viewModelScope.launch {
        channelListFlow.collect { list ->
            channelList = list
            updateRows()
            val group = findSelectedGroup()
            if (group?.id?.startsWith("__m3ufy_mine__") == true) {
                // Without a window start, uses now rounded down to a 30-minute boundary.
                val currentWindow = _uiState.value.windowStartMillis.takeIf { it > 0 }
                    ?: (System.currentTimeMillis() / 1_800_000L * 1_800_000L)
                loadChannels(currentWindow, findSelectedGroup(), false)
            }
        }
    }
}
