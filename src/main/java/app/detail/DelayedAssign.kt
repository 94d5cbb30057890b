package app.detail

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Clears the playing flag; with a track, waits 500 ms before making it the
// current track and setting the flag again.
internal suspend fun delayedAssign(
    track: VodItem?,
    playing: MutableState<Boolean?>,
    currentTrack: MutableState<VodItem?>,
) {
    // Cleared first, so it is off even when there is no track.
    playing.value=false;
    if (track != null) {
        delay(500)
        // Track is set before the flag, so the flag never turns on with the old track.
        currentTrack.value = track
        playing.value = true
    }
}
