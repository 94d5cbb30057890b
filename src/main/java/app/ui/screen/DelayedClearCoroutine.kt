package app.ui.screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Requests focus after a short delay unless [search] is empty; a failure to focus is ignored.
 */
suspend fun CoroutineScope.invoke(search: MutableState<List<Any>>, focusRequester: FocusRequester) {
    // An empty list returns at once, with no 60 ms wait and no focus request.
    if (search.value.isEmpty()) return
    delay(60L)
    runCatching {
        focusRequester.requestFocus()
    }
}
