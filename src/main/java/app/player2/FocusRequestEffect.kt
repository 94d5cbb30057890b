/*
 * Makes the view focusable in touch mode, waits 16 ms, requests focus on the Android view and then
 * on the Compose FocusRequester, ignoring any exception from the latter.
 */
package app.player2

import android.view.View
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class FocusRequestEffect(
    private val view: View,
    private val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        view.isFocusableInTouchMode = true
        delay(16L)
        view.requestFocus()
        runCatching { focusRequester.requestFocus() }
    }
}
