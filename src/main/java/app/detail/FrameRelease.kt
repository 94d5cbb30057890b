package app.detail

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/**
 * Stores [frame], waits 16 ms and then requests focus; a failed request is
 * ignored.
 */
internal suspend fun frameRelease(
    frame: Int,
    frameState: MutableIntState,
    player: FocusRequester?,
) {
    // Stored before the wait, so the new frame is visible during it.
    frameState.intValue = frame
    delay(16)
    try {
        // A null player skips the request.
        player?.requestFocus()
    } catch (_: Throwable) {
    }
}
