/*
 * Builds item-content lambdas for lazy lists and grids, one builder per kind of row or cell. Each
 * lambda takes an index, reads the item at that position (so the index must be within the list),
 * and wraps caller callbacks in remembered closures keyed on the values they capture. Some
 * closures do not call back to the caller; they write straight into MutableState holders the
 * caller owns, such as pending, edit and delete targets, the editing index, the edit text and the
 * focused index. In editableItems, editingIndex and editText together decide whether a position
 * shows a normal row or an inline editor.
 */
package app.ui

import android.support.v4.media.session.t
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import app.components.ListEntryRow
import app.data.ListEntry
import app.edit.EditableItem
import app.grid.GridItem
import app.grid.GridItemCard
import app.keys.keyOf
import app.lists.ListUiState
import app.rows.ItemEditor
import app.rows.ItemRow

// Row content for a list of string options; the first selected option receives the focus target.
fun optionItems(
    options: List<String>,
    labelOf: (String) -> String,
    disabledOptions: Set<String>,
    selectedOptions: List<String>,
    focusTarget: FocusTarget,
    onSelect: (String) -> Unit,
    pendingOption: MutableState<String?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val option = options[index]
    val label = labelOf(option)
    val enabled = !disabledOptions.contains(option)
    val target = if (option == selectedOptions.firstOrNull()) focusTarget else null
    val onDismiss = remember { { pendingOption.value = null } }
    val onClick = remember(onSelect, option) { { onSelect(option) } }
    t(label, enabled, target, onDismiss, onClick)
}

// Row content for list entries, marking the entry whose id is currently selected.
fun entryItems(
    entries: List<ListEntry>,
    uiState: ListUiState,
    onOpen: (Long, String) -> Unit,
    onRefresh: (ListEntry) -> Unit,
    editTarget: MutableState<ListEntry?>,
    showEditor: MutableState<Boolean>,
    deleteTarget: MutableState<ListEntry?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val entry = entries[index]
    val selectedId = uiState.selectedId
    val isSelected = selectedId != null && selectedId == entry.id
    val onClick = remember(onOpen, entry) { { onOpen(entry.id, entry.title) } }
    val onEdit = remember(entry) {
        {
            // Both writes happen in one click handler, so the editor flag and its target entry
            // take effect in the same recomposition.
            editTarget.value = entry
            showEditor.value = true
        }
    }
    val onRefreshEntry = remember(onRefresh, entry) { { onRefresh(entry) } }
    val onDelete = remember(entry) { { deleteTarget.value = entry } }
    ListEntryRow(entry.title, entry.subtitle, isSelected, onClick, onEdit, onRefreshEntry, onDelete)
}

// Row content for editable items; the row at the editing index shows an inline editor instead.
fun editableItems(
    items: ArrayList<EditableItem>,
    onRename: (EditableItem, String) -> Unit,
    onClick: (EditableItem) -> Unit,
    focusRequester: FocusRequester,
    editingIndex: MutableState<Int?>,
    editText: MutableState<String>,
    onDelete: (String) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    val editing = editingIndex.value
    if (editing == null || editing != index) {
        // The normal row is drawn when no position is being edited, or when a different position
        // is being edited.
        val onItemClick = remember(onClick, item) { { onClick(item) } }
        val value = item.value
        // Edit and delete are offered only when item.value is non-null; otherwise ItemRow gets
        // null for those callbacks.
        val onStartEdit: (() -> Unit)? = if (value == null) {
            null
        } else {
            // Starting an edit seeds editText before setting the index; for example, editing row 2
            // with value "abc" sets editText to "abc" and editingIndex to 2, so that row then
            // draws ItemEditor showing "abc".
            remember(value, index) {
                {
                    editText.value = value
                    editingIndex.value = index
                }
            }
        }
        val deleteValue = item.value
        val onDeleteItem: (() -> Unit)? = if (deleteValue == null) {
            null
        } else {
            remember(onDelete, deleteValue) { { onDelete(deleteValue) } }
        }
        // Only position 0 gets the focus requester, and only while it is not being edited.
        ItemRow(
            item,
            onItemClick,
            onStartEdit,
            onDeleteItem,
            if (index == 0) Modifier.focusRequester(focusRequester) else Modifier
        )
    } else {
        val text = editText.value
        val onTextChange = remember<(String) -> Unit> { { editText.value = it } }
        // Confirm reads editText at click time rather than the captured text, so it passes on the
        // latest typing, then clears the index to show the normal row again.
        val onConfirm = remember(item, onRename) {
            {
                onRename(item, editText.value)
                editingIndex.value = null
            }
        }
        // Cancel only clears the index; editText keeps the old text until the next edit overwrites
        // it.
        val onCancel = remember { { editingIndex.value = null } }
        ItemEditor(text, onTextChange, onConfirm, onCancel)
    }
}

// Grid cell content; the cell at the restore index gets the focus requester.
fun gridItems(
    items: List<GridItem>,
    onClick: (GridItem) -> Unit,
    focusedIndex: MutableIntState,
    focusRequester: FocusRequester,
    onFavoriteChange: (GridItem, Boolean) -> Unit,
    favoriteKeys: Set<String>,
    restoreIndex: MutableIntState
): @Composable LazyGridItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    val onItemClick = remember(onClick, item) { { onClick(item) } }
    val onFocused = remember(focusedIndex, index) { { focusedIndex.intValue = index } }
    val requester = if (index == restoreIndex.intValue) focusRequester else null
    val key = keyOf(item.source)
    val isFavorite = favoriteKeys.contains(key)
    GridItemCard(item, onItemClick, onFocused, requester, onFavoriteChange, isFavorite)
}
