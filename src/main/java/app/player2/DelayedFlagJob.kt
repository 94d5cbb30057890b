package app.player2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// While the state asks for it, lowers the flag and raises it again after 8 s.
private suspend fun delayedFlagJob(uiState: MutableState<PlayerUiState>, flag: MutableState<Boolean>) {
    // Nothing happens while holdFlag is false; cancelling mid-wait leaves the flag lowered.
    if (uiState.value.holdFlag) {
        flag.value = false
        delay(8_000)
        flag.value = true
    }
}
