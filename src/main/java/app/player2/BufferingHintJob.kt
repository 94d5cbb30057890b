package app.player2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Hides the hint, then shows it again once 10 s have passed.
private suspend fun bufferingHintJob(showHint: MutableState<Boolean>) {
    showHint.value = false
    // Cancelling during the wait leaves the hint hidden.
    delay(10_000)
    showHint.value = true
}
