package app.recording.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Clears the flag after a short delay
class DelayedFlagReset(private val flag: MutableState<Boolean>) {
    suspend operator fun invoke() {
        // If the coroutine is cancelled during the 250 ms wait, the flag stays true.
        delay(250)
        flag.value = false
    }
}
