/*
 * Item-content lambda for a lazy list that draws one selectable row per index: a Category row when
 * kind is 0 and a GroupRow otherwise. items supplies the row, while allItems decides which row is
 * last and is handed to the long-click action. Only the selected row gets selectedFocusRequester.
 * Click and long-click actions are remembered per row object so recomposition reuses them.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import app.catalog.Category
import app.playlist.GroupRow
import app.playlist.PlaylistEntryType
import app.ui.compose.ComposeHelpers

class PlaylistItemContent(
    private val items: List<Any>,
    private val selectedKey: String,
    private val onClick: (Any) -> Unit,
    private val selectedFocusRequester: FocusRequester,
    private val allItems: List<Any>,
    private val lastFocusRequester: FocusRequester,
    private val menuState: MutableIntState,
    private val kind: Int,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    @Composable
    override fun invoke(
        scope: LazyItemScope, index: Int, composer: Composer, flags: Int,
    ) {
        when (kind) {
            0 -> {
                // The cast throws if items holds anything other than a Category at this index
                // under kind 0, and the same holds for GroupRow in the other branch.
                val category = items[index] as Category
                val isSelected = selectedKey == category.key
                // A category with the "__all__" key shows a string resource instead of its own
                // label.
                val label = if (category.key == "__all__") {
                    stringResource(2131625056)
                } else {
                    category.label
                }
                val onItemClick = remember(onClick, category) { CategoryClickAction(onClick, category, 0) }
                val focusRequester = if (isSelected) selectedFocusRequester else null
                // Equality, not position, picks the last row. Any row equal to the last element of
                // allItems gets lastFocusRequester, and an empty allItems gives it to no row.
                val lastItemFocus = if (category == allItems.lastOrNull()) lastFocusRequester else null
                val onItemLong = remember(allItems, category) {
                    ItemMenuAction(allItems, category, menuState, 0)
                }
                ComposeHelpers.selectableRow(
                    label = label,
                    selected = isSelected,
                    onClick = onItemClick,
                    focusRequester = focusRequester,
                    lastFocusRequester = lastItemFocus,
                    onLongClick = onItemLong,
                )
            }
            else -> {
                val entry = items[index] as GroupRow
                val isSelected = selectedKey == entry.key
                val isHeader = entry.kind === PlaylistEntryType.PLAYLIST_HEADER
                // Header labels add three spaces and then an up triangle when expanded or a down
                // triangle when collapsed, so an expanded "Rock" shows as "Rock   ▲".
                val label = if (isHeader) {
                    "${entry.label}   ${if (entry.expanded) "\u25b2" else "\u25bc"}"
                } else {
                    entry.label
                }
                val onItemClick = remember(onClick, entry) { EntryClickAction(onClick, entry, 1) }
                val focusRequester = if (isSelected) selectedFocusRequester else null
                val emphasized = entry.kind === PlaylistEntryType.PLAYLIST_HEADER
                val lastItemFocus = if (entry == allItems.lastOrNull()) lastFocusRequester else null
                // This is keyed on allItems and the entry, so a new list or a new row object
                // produces a new menu action.
                val onItemLong = remember(allItems, entry) {
                    ItemMenuAction(allItems, entry, menuState, 1)
                }
                ComposeHelpers.selectableRow(
                    label = label,
                    selected = isSelected,
                    onClick = onItemClick,
                    focusRequester = focusRequester,
                    indented = entry.indented,
                    emphasized = emphasized,
                    lastFocusRequester = lastItemFocus,
                    onLongClick = onItemLong,
                )
            }
        }
    }
}
