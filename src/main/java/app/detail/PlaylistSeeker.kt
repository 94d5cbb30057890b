package app.detail

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import w.y_2

/**
 * Resets both positions when the id of the first playlist item changes, then
 * scrolls to the stored position clamped to the playlist and requests focus.
 */
internal suspend fun playlistSeeker(
    playlist: List<VodItem?>,
    player: FocusRequester,
    currentId: MutableState<String>,
    seekPosition: MutableIntState,
    positionState: MutableIntState,
    seeker: y_2?,
) {
    // An empty playlist or a head without an id returns with no scroll and no focus.
    val head = playlist.firstOrNull() ?: return
    val id = head.id ?: return
    val idChanged = currentId.value != id
    if (idChanged) {
        currentId.value = id
        seekPosition.intValue = 0
        positionState.intValue = 0
    }
    try {
        // Size 5 with position 9 scrolls to 4; a negative position scrolls to 0.
        val safeIndex: Int = positionState.intValue.coerceIn(0, maxOf(0, playlist.size - 1))
        if (seeker != null) seeker.i(safeIndex)
    } catch (_: Throwable) { /* a failed scroll is ignored */
    }
    // Focus is still requested after a failed scroll.
    awaitFocus(player)
}
