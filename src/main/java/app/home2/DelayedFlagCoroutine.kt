package app.home2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/**
 * Sets [flagB] after three seconds when there is text and neither flag is set,
 * unless [flagA] became set in the meantime.
 */
suspend fun delayedFlag(
    textState: MutableState<String?>,
    flagA: State<Boolean>,
    flagB: MutableState<Boolean>
) {
    val shouldShow = textState.value != null && !flagA.value && !flagB.value
    if (shouldShow) {
        delay(3_000)
        // flagA is read again because it can change during the wait.
        if (!flagA.value) {
            flagB.value = true
        }
    }
}
