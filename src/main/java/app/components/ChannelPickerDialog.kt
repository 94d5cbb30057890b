/*
 * Draws the channel picker as a stateless dialog: the query, results, picked count and loading
 * flag all come from the caller. Every change goes back out through the callbacks. The results
 * list is untyped, and only PickableChannel entries are drawn. Each checkbox shows either a
 * pending pick or existing membership. The footer counts the picks and enables Add only for at
 * least one.
 */
package app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.groups.PickableChannel
import app.theme.ThemeColors

/**
 * The group manager's channel picker: a search over the playlist's channels, each one picked or
 * not (a channel already in the group is marked and cannot be picked), and the add and close actions.
 */
@Composable
fun ChannelPickerDialog(
    groupName: String,
    query: String,
    results: List<Any>,
    pickedCount: Int,
    loading: Boolean,
    onQueryChange: (String) -> Unit,
    onTogglePick: (PickableChannel) -> Unit,
    onAdd: () -> Unit,
    onClose: () -> Unit,
) {
    Dialog(onDismissRequest = onClose) {
        // Width and height caps keep the dialog bounded on large screens. clip comes before
        // background, so the fill follows the rounded shape.
        Column(
            modifier = Modifier.widthIn(max = 820.dp).heightIn(max = 700.dp).clip(MaterialTheme.shapes.large)
                .background(ThemeColors.background()).padding(24.dp),
        ) {
            Text("Add channels to $groupName", color = ThemeColors.textPrimary, style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(query, onQueryChange, Modifier.fillMaxWidth().padding(top = 12.dp), singleLine = true, label = { Text("Search") })
            // The spinner sits above the list while loading, without hiding results already shown.
            if (loading) CircularProgressIndicator(Modifier.padding(16.dp).align(Alignment.CenterHorizontally))
            // weight with fill = false lets the list be as short as its content. It never grows
            // past the space left by the header and footer, so the buttons stay visible with long
            // result lists.
            LazyColumn(modifier = Modifier.weight(1f, fill = false).padding(top = 8.dp)) {
                // Entries of any other type are skipped without a row.
                items(results.filterIsInstance<PickableChannel>()) { item ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable(enabled = !item.alreadyIn) { onTogglePick(item) }.padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // onCheckedChange is null, so only the row's click toggles a pick. A
                        // member with picked false and alreadyIn true still shows a tick, greyed
                        // out.
                        Checkbox(checked = item.picked || item.alreadyIn, onCheckedChange = null, enabled = !item.alreadyIn)
                        Text(item.channel.name, Modifier.padding(start = 8.dp), color = ThemeColors.textPrimary)
                    }
                }
            }
            Row(modifier = Modifier.fillMaxWidth().padding(top = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Zero picks read "None selected"; three read "3 selected".
                Text(if (pickedCount == 0) "None selected" else "$pickedCount selected", Modifier.weight(1f), color = ThemeColors.textSecondary)
                Button(onClick = onAdd, enabled = pickedCount > 0) { Text("Add") }
                TextButton(onClick = onClose) { Text("Close") }
            }
        }
    }
}
