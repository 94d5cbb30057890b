/*
 * Requests focus up to 40 times, 80 ms apart, which is about 3.2 s. It stops once the flag is true
 * and ignores failed requests.
 */
package app.home2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.pollLoop(flagState: MutableState<Boolean>, focusRequester: FocusRequester) {
    repeat(40) {
        if (flagState.value) return@pollLoop
        runCatching { focusRequester.requestFocus() }
        delay(80L)
    }
}
