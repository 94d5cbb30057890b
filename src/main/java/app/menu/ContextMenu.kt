/*
 * Lists the items as clickable rows in a dialog, with the selected item drawn in the accent color.
 * Focus moves to the first row so a remote can move through the list at once. Choosing a row only
 * reports it to onSelect; any closing of the dialog is left to the caller.
 */
package app.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.ui.ContextMenuItem
import app.ui.theme.AppColors
import app.ui.theme.AppShapes

/** A menu of [items] under [title] (and [subtitle]); picking one reports it, Back dismisses. */
@Composable
fun ContextMenu(title: String, subtitle: String?, items: List<ContextMenuItem>, onSelect: (ContextMenuItem) -> Unit, onDismiss: () -> Unit) {
    // This requester is attached only to row 0.
    val first = remember { FocusRequester() }
    Dialog(onDismissRequest = onDismiss) {
        Column(Modifier.width(320.dp).background(AppColors.background, AppShapes.card).padding(16.dp)) {
            Text(title, color = AppColors.textPrimary, fontWeight = FontWeight.Bold)
            if (subtitle != null) Text(subtitle, color = AppColors.textSecondary)
            // Rows keep the list's order. An empty list leaves the requester unattached.
            items.forEachIndexed { index, item ->
                Text(
                    item.label,
                    color = if (item.selected) AppColors.accent else AppColors.textPrimary,
                    modifier = (if (index == 0) Modifier.focusRequester(first) else Modifier)
                        .fillMaxWidth().clickable { onSelect(item) }.padding(vertical = 10.dp),
                )
            }
        }
    }
    // Runs again when the item count changes. runCatching absorbs the failure when no row holds
    // the requester, as with an empty list.
    LaunchedEffect(items.size) { runCatching { first.requestFocus() } }
}
