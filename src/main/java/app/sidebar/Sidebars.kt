/*
 * Renders the two sidebar lists and a group picker dialog. CategorySidebar and PlaylistSidebar
 * turn their items into (id, label) string pairs and hand them to the shared SidebarList.
 * PlaylistSidebar converts its Long ids to strings on the way in and parses them back with toLong
 * before calling onSelect. SidebarList highlights the row whose id equals selectedId and attaches
 * the caller's FocusRequester to the first row only. GroupPickerDialog is separate: it lists
 * custom groups in a dialog and reports the one tapped.
 */
package app.sidebar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.catalog.Category
import app.ui.theme.AppColors
import app.ui.theme.AppShapes
import com.brivetor.app.data.local.entity.CustomGroupEntity
import com.brivetor.app.data.local.entity.PlaylistEntity

/** The playlist's groups under [title]; the chosen one is marked, and the first row takes [focusRequester]. */
@Composable
fun CategorySidebar(title: String, categories: List<Category>, selectedId: String?, onSelect: (String) -> Unit, modifier: Modifier, focusRequester: FocusRequester) =
    SidebarList(title, categories.map { it.id to it.name }, selectedId, onSelect, modifier, focusRequester)

/** The playlists under [title], to pick the one whose groups are listed. */
@Composable
fun PlaylistSidebar(title: String, playlists: List<PlaylistEntity>, selectedId: Long?, onSelect: (Long) -> Unit, modifier: Modifier, focusRequester: FocusRequester) =
    SidebarList(title, playlists.map { it.id.toString() to it.displayName }, selectedId?.toString(), { onSelect(it.toLong()) }, modifier, focusRequester)

/**
 * Rows are matched to selectedId by string equality, so every row sharing that id is highlighted,
 * and a null selectedId highlights none. With no rows, focusRequester is attached to nothing.
 */
@Composable
private fun SidebarList(title: String, rows: List<Pair<String, String>>, selectedId: String?, onSelect: (String) -> Unit, modifier: Modifier, focusRequester: FocusRequester) {
    Column(modifier.padding(12.dp)) {
        Text(title, color = AppColors.textPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.padding(8.dp))
        LazyColumn {
            // Only index 0 gets the focusRequester, so callers that request focus land on the top
            // row. Because background and clickable come before the inner padding, both the
            // highlight and the click area cover the padded row.
            itemsIndexed(rows) { index, (id, name) ->
                Text(
                    name,
                    color = AppColors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = (if (index == 0) Modifier.focusRequester(focusRequester) else Modifier)
                        .fillMaxWidth()
                        .background(if (id == selectedId) AppColors.accent.copy(alpha = 0.3f) else Color.Transparent, AppShapes.small)
                        .clickable { onSelect(id) }
                        .padding(horizontal = 8.dp, vertical = 10.dp),
                )
            }
        }
    }
}

/** Picks one of the user's [groups] for the channel [channelName]. */
@Composable
fun GroupPickerDialog(channelName: String, groups: List<CustomGroupEntity>, onPick: (CustomGroupEntity) -> Unit, onDismiss: () -> Unit) {
    // Tapping a group only calls onPick and does not call onDismiss, so the caller decides whether
    // the dialog closes. With an empty list, the dialog shows just the channel name.
    Dialog(onDismissRequest = onDismiss) {
        Column(Modifier.width(320.dp).background(AppColors.background, AppShapes.card).padding(16.dp)) {
            Text(channelName, color = AppColors.textPrimary, fontWeight = FontWeight.Bold)
            groups.forEach { group ->
                Text(group.name, color = AppColors.textPrimary, modifier = Modifier.fillMaxWidth().clickable { onPick(group) }.padding(vertical = 10.dp))
            }
        }
    }
}
