/*
 * Draws the create or edit profile dialog body: a title and subtitle chosen by mode, a name field,
 * an optional red hint, and Save and Cancel buttons. The caller owns the name, blank-name and
 * focus states, and this composable only writes them. Typing clears the blank flag. Save trims the
 * name and either raises the blank flag or passes the trimmed name to onSave.
 */
package app.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.ThemeColors
import app.theme.ColorSchemes
import app.sync.ActionButton
import app.ui.util.DialogTextField
import com.brivetor.app.R

@Composable
fun KidsModeContent(
    isKids: Boolean,
    isEditing: Boolean,
    focusRequester: FocusRequester,
    showHint: Boolean,
    nameState: MutableState<String>,
    blankNameState: MutableState<Boolean>,
    fieldFocusedState: MutableState<Boolean>,
    onSave: (String) -> Unit,
    onCancel: () -> Unit,
) {
    Column(
        modifier = Modifier
            .widthIn(min = 420.dp, max = 560.dp)
            .background(ThemeColors.colorBlue, ColorSchemes.expandedScheme())
            .border(1.dp, Color.White.copy(alpha = 0.1f), ColorSchemes.expandedScheme())
            .padding(24.dp)
    ) {
        // isKids is checked before isEditing, so a kids profile shows the kids title even while
        // editing; the subtitle below uses the same order.
        val title = stringResource(
            if (isKids) R.string.new_profile_kids_title
            else if (isEditing) R.string.profile_edit_title
            else R.string.new_profile_title
        )

        Text(
            text = title,
            color = ThemeColors.textPrimary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
        )

        val subtitle = stringResource(
            if (isKids) R.string.new_profile_kids_subtitle
            else if (isEditing) R.string.profile_edit_subtitle
            else R.string.new_profile_subtitle
        )

        Text(text = subtitle, color = ThemeColors.textSecondary, style = MaterialTheme.typography.labelMedium)

        Spacer(modifier = Modifier.height(14.dp))

        val name = nameState.value

        DialogTextField(
            value = name,
            onValueChange = remember {
                { value: String ->
                    nameState.value = value
                    blankNameState.value = false
                }
            },
            label = stringResource(R.string.field_profile_name),
            enabled = true,
            readOnly = false,
            focusRequester = focusRequester,
            onFocusChange = remember { { focused: Boolean -> fieldFocusedState.value = focused } }
        )

        // The hint shows when Save found a blank name or when the caller asks for it through
        // showHint.
        if (blankNameState.value || showHint) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.kid_profile_pin_hint),
                color = Color(0xFFE57373),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelMedium
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ActionButton(
                label = stringResource(R.string.general_save),
                isPrimary = true,
                focusRequester = null,
                onClick = remember(onSave) {
                    {
                        val trimmed = nameState.value.trim()
                        if (trimmed.isEmpty()) blankNameState.value = true else onSave(trimmed)
                    }
                },
            )

            ActionButton(
                label = stringResource(R.string.general_cancel),
                isPrimary = false,
                focusRequester = null,
                onClick = onCancel,
            )
        }
    }
}
