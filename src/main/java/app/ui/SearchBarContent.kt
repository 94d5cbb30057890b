/*
 * Draws a titled panel with a text input above a row of two buttons, working on text and focus
 * flags that the caller owns through MutableStates. The field writes each edit straight into
 * textState without calling onTextChange. Only the clear button reports a change: it passes an
 * empty string and then empties textState. labelStyle is handed both to the field and to the clear
 * button.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.p
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.components.ActionButton
import app.theme.ThemeColors
import app.theme.ThemeShapes
import app.util.InputField

@Composable
private fun SearchBarContent(
    title: String,
    placeholder: String,
    fieldStyle: FocusRequester,
    labelStyle: FocusRequester,
    textState: MutableState<String>,
    focusState: MutableState<Boolean>,
    clearLabel: String,
    onTextChange: (String) -> Unit,
    onClear: () -> Unit,
) {
        Column(
            Modifier.p(520.dp, 720.dp)
                .background(ThemeColors.panelBackground, ThemeShapes.panel)
                .border(1.dp, Color.c.copy(alpha = 0.1f), ThemeShapes.panel)
                .padding(24.dp)
        ) {
            Text(
                title,
                color = ThemeColors.colorRipple,
                fontWeight = FontWeight.n,
                style = MaterialTheme.typography.h,
            )
            Spacer(Modifier.height(14.dp))
            // The final lambda only sets focusState when the field gains focus, so losing focus
            // leaves it true until the caller resets it.
            InputField(
                textState.value, { textState.value = it },
                placeholder,
                null, false, false,
                fieldStyle, labelStyle,
                null,
                { if (it.isFocused) focusState.value = true },
            )
            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // This is read during composition, so whitespace-only text counts as empty and the
                // clear button gets false.
                val hasText = textState.value.isNotBlank()
                ActionButton(
                    { onTextChange(""); textState.value = "" },
                    labelStyle,
                    clearLabel,
                    hasText,
                )
                // The close button always receives false as its fourth argument, unlike the clear
                // button.
                ActionButton(onClear, null, "✕", false)
            }
        }
    }
