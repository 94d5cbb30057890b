/*
 * When the given message is non-null, waits four seconds, then clears the view model's error
 * message.
 */
package app.guide

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

public suspend fun delayedClearCoroutine(viewModel: GuideViewModel, messageState: MutableState<String?>) {
    if (messageState.value != null) {
        delay(4000L)
        viewModel.errorMessage.value = null
    }
}
