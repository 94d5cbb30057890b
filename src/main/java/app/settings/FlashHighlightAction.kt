/*
 * Moves an appearance option between current and pending: with reset it copies pending into
 * current, otherwise it stages current into pending and shows loading while focus is requested.
 */
package app.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class FlashHighlightAction(
    private val reset: Boolean,
    private val pending: MutableState<AppearanceOptions?>,
    private val current: MutableState<AppearanceOptions?>,
    private val loading: MutableState<Boolean>,
    private val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (reset) {
            current.value = pending.value
            return
        }
        // With nothing in current, nothing changes, so loading and pending keep their values.
        current.value ?: return
        val staged = current.value!!
        // For example, current=A and pending=B end as current=null and pending=A.
        current.value = null
        loading.value = true
        pending.value = staged
        // Focus is requested between two short pauses while loading is shown.
        delay(80)
        runCatching { focusRequester.requestFocus() }
        delay(80)
        // loading still returns to false if requestFocus throws, because runCatching catches the
        // exception.
        loading.value = false
    }
}
