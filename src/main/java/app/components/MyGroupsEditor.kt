/*
 * Renders a name field with a Create button above a lazy list of custom groups, each row offering
 * Add channels, Rename, Move/Done and Delete. The only local state is the typed name. Groups and
 * the moving group come from ManageGroupsUiState, and every action goes out through a callback, so
 * the caller owns the data and recomposes with a new state. The one name field serves both Create
 * and every row's Rename, and each clears it after use. The outer column's key handler turns Left
 * into onExitLeft, and Up/Down into onMove while a group is moving.
 */
package app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import app.groups.ManageGroupsUiState
import app.theme.ThemeColors

/**
 * The group manager's "My Groups" tab: a name field that creates a group (or renames one), and each
 * of the user's groups with its actions. While a group is moving, up and down move it; left hands
 * focus back to the tabs.
 */
@Composable
fun MyGroupsEditor(
    state: ManageGroupsUiState,
    onCreate: (String) -> Unit,
    onRename: (Long, String) -> Unit,
    onDelete: (Long) -> Unit,
    onAddChannels: (Long, String) -> Unit,
    onToggleMoving: (Long) -> Unit,
    onMove: (Int) -> Boolean,
    focusRequester: FocusRequester,
    onExitLeft: () -> Unit,
) {
    // Held with remember, so the typed text survives recomposition but is lost when this leaves
    // the composition.
    var name by remember { mutableStateOf("") }
    // onKeyEvent on the parent sees key events that the focused child did not consume. Only
    // KeyDown is handled, and key-ups return false so they pass on.
    Column(modifier = Modifier.onKeyEvent { event ->
        if (event.type != KeyEventType.KeyDown) false else when (event.key) {
            // Left is always consumed, so focus never moves left inside a row. The caller decides
            // where focus goes.
            Key.DirectionLeft -> { onExitLeft(); true }
            // Up asks to move the moving group one place earlier. If onMove returns false, the key
            // is not consumed and normal focus movement happens. With no group moving, the &&
            // short-circuits and onMove is not called.
            Key.DirectionUp -> state.movingGroupId != null && onMove(-1)
            Key.DirectionDown -> state.movingGroupId != null && onMove(1)
            else -> false
        }
    }) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The caller's focusRequester is attached to this field, so requesting focus lands on
            // the name field.
            OutlinedTextField(name, { name = it }, Modifier.weight(1f).focusRequester(focusRequester), singleLine = true, label = { Text("Group name") })
            // Blank or whitespace-only text keeps Create disabled. The name is passed as typed,
            // untrimmed.
            Button(onClick = { onCreate(name); name = "" }, enabled = name.isNotBlank()) { Text("Create") }
        }
        LazyColumn(modifier = Modifier.padding(top = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Rows follow the order of state.customGroups, and the index is ignored.
            itemsIndexed(state.customGroups) { _, group ->
                val id = group.category.id.toLong()
                // Only the row whose id equals movingGroupId gets the accent tint and shows Done
                // instead of Move.
                val moving = state.movingGroupId == id
                Row(
                    modifier = Modifier.fillMaxWidth().clip(MaterialTheme.shapes.medium)
                        .background(if (moving) ThemeColors.accent().copy(alpha = 0.25f) else Color.White.copy(alpha = 0.06f)).padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(group.category.name, Modifier.weight(1f), color = ThemeColors.textPrimary)
                    TextButton(onClick = { onAddChannels(id, group.category.name) }) { Text("Add channels") }
                    // Rename uses the shared field's text, not the row's current name. Typing
                    // "Sports" and pressing Rename on group 7 calls onRename(7, "Sports") and
                    // empties the field.
                    TextButton(onClick = { onRename(id, name); name = "" }, enabled = name.isNotBlank()) { Text("Rename") }
                    TextButton(onClick = { onToggleMoving(id) }) { Text(if (moving) "Done" else "Move") }
                    // Delete fires at once; there is no confirmation step here.
                    TextButton(onClick = { onDelete(id) }) { Text("Delete") }
                }
            }
        }
    }
}
