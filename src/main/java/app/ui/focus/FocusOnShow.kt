package app.ui.focus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

/** Moves the focus to [focusRequester]'s element once it is laid out, then calls [onFocused]. */
@Composable
fun FocusOnShow(focusRequester: FocusRequester, onFocused: () -> Unit) {
    LaunchedEffect(focusRequester) {
        withFrameNanos { }
        if (runCatching { focusRequester.requestFocus() }.isSuccess) onFocused()
    }
}
