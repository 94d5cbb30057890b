/*
 * Wraps OutlinedTextField as a themed single-line field: primary text colour, an accent border and
 * label while focused, and a secondary label otherwise. The text is hoisted, so the caller must
 * store what onValueChange gives and pass it back as value. Focus is moved from outside through
 * focusRequester, while onFocusChanged reports each change as a Boolean.
 */
package app.ui.util

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import app.theme.ThemeColors

/** A dialog's one-line text field under [label]; [onFocusChange] hears whether it has the focus. */
@Composable
fun DialogTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    enabled: Boolean,
    readOnly: Boolean,
    focusRequester: FocusRequester,
    onFocusChange: (Boolean) -> Unit,
) {
    // With enabled false the field is greyed and cannot take focus; readOnly keeps it focusable
    // and selectable but ignores edits.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth().focusRequester(focusRequester).onFocusChanged { onFocusChange(it.isFocused) },
        enabled = enabled,
        readOnly = readOnly,
        label = { Text(label) },
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = ThemeColors.textPrimary,
            unfocusedTextColor = ThemeColors.textPrimary,
            focusedBorderColor = ThemeColors.accent(),
            focusedLabelColor = ThemeColors.accent(),
            unfocusedLabelColor = ThemeColors.textSecondary,
        ),
    )
}
