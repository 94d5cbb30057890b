/*
 * Renders one lazy-list row, chosen by kind. With kind 0 the rows are settings option rows, and
 * any other kind gives continue-watching cards. The items must match kind, or the cast throws.
 */
package app.player2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.cards.mediaItemCard
import app.focus.Callback
import app.sync2.ContinueWatchingItem
import app.ui.KeyEventHandler3

@Composable
fun LazyItemContent(
    kind: Int,
    items: List<Any>,
    selectedIndex: Int,
    selected: Any?,
    focused: MutableState<Boolean>,
    scope: LazyItemScope,
    index: Int,
) {
        if (kind == 0) {
            val item = items[index] as SettingsItem
            // Only the row at selectedIndex gets a click callback, and every other row gets null.
            val onClick = if (index == selectedIndex) selected as Callback? else null
            // remember keeps one handler per row across recompositions instead of building a new
            // one each time.
            val handler = remember { KeyEventHandler3(2, focused) }
            optionRow(
                icon = item.icon,
                label = item.label,
                enabled = item.enabled,
                onClick = onClick,
                keyEventHandler = handler,
                trailingContent = item.onClick,
            )
        } else {
            val item = items[index] as ContinueWatchingItem
            @Suppress("UNCHECKED_CAST")
            mediaItemCard(
                item = item,
                isFocused = focused.value && index == selectedIndex,
                autoFocusRequester = selected as (Any?, Any?) -> Unit,
            )
        }
}
