/*
 * Draws one row of a lazy category list, either as a group header or as a plain entry. Both kinds
 * write their index into focusedIndex when focused, draw a border and background that follow
 * focus, and call onClick when clicked; headers also store the clicked category in selectionState.
 * The row at selectedIndex is tied to selectedFocus and row 0 to initialFocus, so callers can move
 * focus to either one.
 */
package app.player2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.catalog.Category
import app.theme.accentColor
import app.theme.rowShape
import app.util.isHeaderKind

/**
 * Holds the list data, callbacks and focus state shared by every row; invoke takes the item scope
 * and an index into items.
 */
class TrackRowContent(
    private val items: List<Category>,
    private val siblings: List<Category>,
    private val onClick: (Category) -> Unit,
    private val selectedIndex: Int,
    private val selectedFocus: FocusRequester,
    private val initialFocus: FocusRequester,
    private val focusedIndex: MutableIntState,
    private val selectionState: MutableState<Category?>,
    private val query: String,
    private val currentId: Long?
) {
    @Composable
    operator fun invoke(
        item: LazyItemScope,
        index: Int
    ) {
        // index must lie within items, or this lookup throws.
        val category = items[index]

        if (isHeaderKind(category.kind)) {
            //gruppe
            val interactionSource = remember { MutableInteractionSource() }
            val focused = interactionSource.collectIsFocusedAsState()

            // The next row is looked up in siblings, not items, and is null past the end, so a
            // header at the end of siblings is never treated as growing.
            val next = siblings.getOrNull(index + 1)

            // the group is expanded when the following row belongs to it
            val growing = next != null && next.groupId == category.groupId && !isHeaderKind(next.kind)

            var modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
            // If selectedIndex is 0, the row gets both requesters chained, so either one can focus
            // it.
            if (index == selectedIndex) {
                modifier = modifier.focusRequester(selectedFocus)
            }
            if (index == 0) {
                modifier = modifier.focusRequester(initialFocus)
            }

            // The clickable uses the same interaction source that collects focus, so focused
            // reflects this row, and no click indication is drawn.
            Row(
                modifier = modifier
                    .onFocusChanged { if (it.isFocused) focusedIndex.intValue = index }
                    .clickable(interactionSource = interactionSource, indication = null) {
                        // Only header rows update selectionState before calling onClick; plain
                        // rows just call onClick.
                        selectionState.value = category
                        onClick(category)
                    }
                    .background(rowBackground(focused.value), rowShape())
                    .border(
                        if (focused.value) 2.dp else 0.dp,
                        if (focused.value) accentColor() else Color.Transparent,
                        rowShape()
                    )
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The header text is the name followed by two spaces and a symbol chosen by
                // growing.
                val symbol = if (growing) "  \u25b2" else "  \u25bc"
                Text(
                    text = category.name + symbol,
                    color = accentColor(),
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleSmall
                )
            }
        } else {
            // isCurrent only switches the text between bold and normal weight; it depends on the
            // search query and the current id.
            val isCurrent = isCurrentCategory(query, currentId, category)
            val interactionSource = remember { MutableInteractionSource() }
            val focused = interactionSource.collectIsFocusedAsState()

            // Plain rows have no top padding and slightly taller vertical padding than headers (14
            // dp against 12 dp).
            var modifier = Modifier.fillMaxWidth()
            if (index == selectedIndex) {
                modifier = modifier.focusRequester(selectedFocus)
            }
            if (index == 0) {
                modifier = modifier.focusRequester(initialFocus)
            }

            Row(
                modifier = modifier
                    .onFocusChanged { if (it.isFocused) focusedIndex.intValue = index }
                    .clickable(interactionSource = interactionSource, indication = null) {
                        onClick(category)
                    }
                    .background(rowBackground(focused.value), rowShape())
                    .border(
                        if (focused.value) 2.dp else 0.dp,
                        if (focused.value) accentColor() else Color.Transparent,
                        rowShape()
                    )
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = category.name,
                    color = Color.White,
                    fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
