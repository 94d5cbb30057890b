/*
 * Builds the body of a channel settings dialog: a heading formatted with flow1, a body line whose
 * format is picked by flow8 and filled with the channel names, and two cards in a row. Each card
 * gets a lambda that sets isConfigureChannelsExpanded to true, plus its own callback, list1 or dX.
 * Only the first card receives the focus requester.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppShapes
import app.theme.ThemeColors
import app.ui.util.ListItemCard

/**
 * Dialog body: a title, a line naming [channels] (or a fallback text when that list
 * renders blank), and a row with a confirm button and a dismiss button.
 */
@Composable
fun ChannelSettingsContent(
    flow1: Int,
    flow8: Boolean,
    channels: List<String>,
    channel: FocusRequester,
    list1: () -> Unit,
    dX: () -> Unit,
    isConfigureChannelsExpanded: MutableState<Boolean>
) {
    // The background is applied before the padding, so the surface colour and dialog shape also
    // cover the 24 dp inset.
    Column(
        modifier = Modifier
            .widthIn(max = 560.dp)
            .background(ThemeColors.surfaceColor, AppShapes.dialogShape)
            .padding(24.dp),
    ) {
        Text(
            text = stringResource(2131624047, flow1),
            color = ThemeColors.headingColor,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        val flow9 = if (flow8) 2131624044 else 2131624043
        // Names are joined with a comma and a space, and a trailing string formatted from a
        // resource with an empty argument is removed if present; ["A", "B"] gives "A, B".
        val joined = channels.joinToString(separator = ", ").removeSuffix(stringResource(2131624042, ""))
        // An empty list, or names that are only whitespace, fall back to a fixed resource text.
        val flow5 = if (joined.isBlank()) stringResource(2131624041) else joined
        Text(
            text = stringResource(flow9, flow5),
            modifier = Modifier.padding(top = 8.dp, bottom = 20.dp),
            color = ThemeColors.textColor,
            style = MaterialTheme.typography.bodyMedium,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            ListItemCard(stringResource(2131624045), channel, { isConfigureChannelsExpanded.value = true }, list1)
            ListItemCard(stringResource(2131624046), null, { isConfigureChannelsExpanded.value = true }, dX)
        }
    }
}
