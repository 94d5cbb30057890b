/*
 * Shows a flag for six seconds: sets it true, suspends 6000 ms, then sets it false.
 */
package app.multiview

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class FlashIndicatorJob(
    private val flag: MutableState<Boolean>
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        flag.value = true
        delay(6000L)
        flag.value = false
    }
}
