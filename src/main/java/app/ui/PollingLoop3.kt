/*
 * Clears a flag, then requests focus up to 24 times with a 40 ms wait after each try. It stops
 * early once something else sets the flag true.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PollingLoop3(val loadingStateArg: MutableState<Boolean>, val focusRequesterArg: FocusRequester) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // value is read but not used
        ScreenConstants.items
        val loadingState = loadingStateArg
        loadingState.value = false
        var attemptIndex = 0
        val focusRequester = focusRequesterArg
        // At most 24 tries of 40 ms each bound the retrying to about 960 ms.
        val attemptLimit = 24

        while (attemptIndex < attemptLimit) {
            ScreenConstants.items
            when (loadingState.value) {
                true -> return
                else -> {
                    // A failure, such as a requester not yet attached, is swallowed so the next
                    // try can retry.
                    runCatching { focusRequester.requestFocus() }

                    delay(40L)
                }
            }
            attemptIndex++
        }
    }
}
