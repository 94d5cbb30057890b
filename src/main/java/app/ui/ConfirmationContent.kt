/*
 * Renders a confirmation panel as a composable lambda: a title, a message chosen from isSelected
 * and showExtra with countText filled in, and a column of two or three ActionButtons. The primary
 * button carries the caller's focusRequester so it can take focus. Every button shares
 * pendingState through its own remembered StateAction. The third button appears only while
 * showExtra is true.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.components.ActionButton
import app.theme.ColorSchemes
import app.theme.ThemeColors

class ConfirmationContent(
    private val isSelected: Boolean,
    private val showExtra: Boolean,
    private val countText: String,
    private val focusRequester: FocusRequester,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
    private val onTertiary: () -> Unit,
    private val pendingState: MutableState<Boolean>,
) : Function2<Composer, Int, Unit> {

    @Composable
    override fun invoke(composer: Composer, flags: Int) {
        // This is the standard Compose skip check. When the low two flag bits equal 2 and the
        // composer is skipping, nothing has changed, so skipToGroupEnd keeps the earlier output
        // instead of rebuilding the panel.
        if ((flags and 3) != 2 || !composer.skipping) {
            Column(
                modifier = Modifier
                    .widthIn(max = 560.dp)
                    .background(ThemeColors.surfaceColor(), ColorSchemes.baseScheme())
                    .padding(24.dp),
            ) {
                Text(
                    text = stringResource(2131624614),
                    color = ThemeColors.primaryText,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleMedium,
                )
                // isSelected takes precedence over showExtra. With isSelected false and showExtra
                // true the id is 2131624607, and with both false it is 2131624609. countText is
                // the format argument for whichever string is chosen.
                val messageId = if (isSelected) 2131624608 else if (showExtra) 2131624607 else 2131624609
                Text(
                    text = stringResource(messageId, countText),
                    modifier = Modifier.padding(top = 8.dp, bottom = 20.dp),
                    color = ThemeColors.secondaryText,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // remember with no keys builds each StateAction once per call site and reuses
                    // it on later recompositions.
                    val primaryPress = remember { StateAction(15, pendingState) }
                    ActionButton(
                        stringResource(if (isSelected) 2131624612 else 2131624611),
                        focusRequester,
                        primaryPress,
                        onPrimary,
                    )
                    val secondaryPress = remember { StateAction(16, pendingState) }
                    ActionButton(stringResource(2131624613), null, secondaryPress, onSecondary)
                    if (showExtra) {
                        // This remembered action exists only while showExtra is true. If showExtra
                        // turns false it leaves composition, and a fresh one is built when
                        // showExtra becomes true again.
                        val tertiaryPress = remember { StateAction(17, pendingState) }
                        ActionButton(stringResource(2131624610), null, tertiaryPress, onTertiary)
                    }
                }
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
