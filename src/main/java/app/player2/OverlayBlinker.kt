package app.player2

import M.b0_2
import kotlinx.coroutines.delay

// Shows the overlay for a short while, shortly after playback is running.
suspend fun blinkOverlay(blinkEnabled: Boolean, uiState: b0_2<PlayerUiState>, overlayVisible: b0_2<Boolean>) {
    // Playing state is read once, so pausing during the delays does not stop the blink.
    if (!blinkEnabled || !uiState.value.isPlaying) return
    delay(2000L)
    overlayVisible.value = true
    delay(4200L)
    overlayVisible.value = false
}
