/*
 * Picks where focus goes when it enters a region. A nonzero kind casts its argument to
 * FocusProperties and sets enter to a kind-0 copy that shares the same requester and flag. Kind 0
 * then runs on each entry and chooses the target.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

@OptIn(ExperimentalComposeUiApi::class)
class FocusOnReadyLambda(val focusRequester: FocusRequester, val readyState: MutableState<Boolean>, val kind: Int) :
    Function1<Any?, Any?> {
    override fun invoke(scope: Any?): Any? {
        return when (kind) {
            0 -> {
                // The flag is read on each entry, so while it is false entry falls back to Default
                // focus search.
                if (readyState.value) focusRequester else FocusRequester.Default
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (scope as FocusProperties).enter =
                    FocusOnReadyLambda(focusRequester, readyState, 0) as (FocusDirection) -> FocusRequester
                Unit
            }
        }
    }
}
