/*
 * Full-screen channel picker: a dimmed backdrop centers a bounded panel. The panel holds a title,
 * a subtitle, a search field, the channel list and a footer with a selection summary and two
 * buttons. All state lives with the caller. Text edits, item selection, confirm and cancel go back
 * through the callbacks, while this composable only renders the items and the count. On first
 * composition, focus moves into the search field.
 */
package app.groups

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.buttons.SectionHeader
import app.theme.ThemeColors
import app.theme.ThemeShapes
import app.widgets.AppTextField
import kotlinx.coroutines.delay

/**
 * Channel picker panel: title, search field, channel list and the action row.
 */
@Composable
fun PickerContent(
    channelName: String,
    label: String,
    onTextChange: (String) -> Unit,
    items: List<PickableChannel>,
    onItemSelected: (Int) -> Unit,
    multiSelect: Boolean,
    count: Int,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
): Unit {
    // Remembered so the same requester survives recomposition and stays attached to the text
    // field.
    val focusRequester = remember { FocusRequester() }
    // Give the layout a moment before moving focus into the text field.
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once when the panel enters composition; runCatching keeps a
        // throwing focus request from failing the effect.
        delay(80L)
        runCatching { focusRequester.requestFocus() }
    }
    // A 75% black scrim fills the screen behind the centered panel.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.75f)),
        contentAlignment = Alignment.Center
    ) {
        // The panel takes the available width up to 820 dp and its content height up to 700 dp;
        // clipping before the background makes the surface follow the panel shape.
        Column(
            modifier = Modifier
                .widthIn(max = 820.dp)
                .fillMaxWidth()
                .heightIn(max = 700.dp)
                .clip(ThemeShapes.panel)
                .background(ThemeColors.colorSurface)
                .border(1.dp, Color.White.copy(alpha = 0.1f), ThemeShapes.panel)
                .padding(24.dp)
        ) {
            // channelName fills the title string's format argument.
            Text(
                stringResource(R.string.txt_download_failed, channelName),
                color = ThemeColors.colorPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                stringResource(R.string.txt_categories),
                modifier = Modifier.padding(top = 4.dp),
                color = ThemeColors.colorSecondary,
                style = MaterialTheme.typography.bodySmall
            )
            AppTextField(
                label,
                onTextChange,
                stringResource(R.string.txt_a_z),
                Modifier.fillMaxWidth().focusRequester(focusRequester).padding(top = 14.dp)
            )
            // With fill = false, the list takes only the height its rows need but can shrink
            // within the 700 dp cap, so the footer row stays visible.
            LazyColumn(modifier = Modifier.weight(1f, fill = false).padding(top = 10.dp)) {
                pickableChannelItems(items, onItemSelected, multiSelect)
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A count of 0 shows the none-selected text; a count of 3, for example, is
                // formatted into the counted string and turns the color to accent.
                val summary = if (count == 0) {
                    stringResource(R.string.txt_none_selected)
                } else {
                    stringResource(R.string.txt_selected_count, count)
                }
                // Weight 1 pushes the two buttons to the row's end.
                Text(
                    summary,
                    modifier = Modifier.weight(1f),
                    color = if (count != 0) ThemeColors.colorAccent else ThemeColors.colorSecondary,
                    style = MaterialTheme.typography.labelLarge
                )
                // The first button calls onConfirm and the second calls onCancel.
                SectionHeader(stringResource(R.string.txt_delete), onConfirm)
                SectionHeader(stringResource(R.string.txt_name_not_set), onCancel)
            }
        }
    }
}
