package app.player2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun rotatingMessageJob(
    entries: List<MenuEntry>,
    started: MutableState<Boolean>,
    selectedIndex: MutableIntState,
    message: MutableState<String?>,
) {
    // The first run only marks the effect as started; later runs briefly show the selected entry.
    if (!started.value) {
        started.value = true
        return
    }
    // The index is clamped to the last entry when the list has shrunk.
    message.value = entries[selectedIndex.intValue.coerceAtMost(entries.lastIndex)].label
    // The label shows for 1.2 seconds, then clears.
    delay(1200L)
    message.value = null
}
