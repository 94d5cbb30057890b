/*
 * Builds a full-width OutlinedTextField whose D-pad neighbours come from requesters: down goes to
 * nextRequester and up goes to prevRequester. The keyboard's Next action reports the current value
 * to onImeAction before moving focus to nextRequester.
 */
package app.ui.util

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction

/**
 * A labelled text field of the dialogs' forms: it takes [requester], moves to [nextRequester] on the IME action
 * (reporting it to [onImeAction]) and back to [prevRequester] upward.
 */
@Composable
fun FocusableTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    multiline: Boolean = false,
    requester: FocusRequester? = null,
    nextRequester: FocusRequester? = null,
    prevRequester: FocusRequester? = null,
    onImeAction: (String) -> Unit = {},
) {
    var modifier = Modifier.fillMaxWidth()
    // Without a requester, no other field can move focus here in code, for example through its
    // nextRequester.
    if (requester != null) modifier = modifier.focusRequester(requester)
    // A null requester leaves that direction to Compose's default focus search.
    modifier = modifier.focusProperties {
        // From field A with nextRequester B, D-pad down lands on B rather than on the nearest
        // field below.
        if (nextRequester != null) down = nextRequester
        if (prevRequester != null) up = prevRequester
    }
    // The IME action is Next even when multiline; with no nextRequester, Next reports the value
    // and focus stays here.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = !multiline,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        keyboardActions = KeyboardActions(onNext = {
            onImeAction(value)
            nextRequester?.requestFocus()
        }),
        modifier = modifier,
    )
}
