/*
 * Composes one lazy-list row. It looks up the Channel at index and derives its display flags from
 * the keys, sets and map captured at construction. It then binds the channel into the click, edit,
 * delete and long-click actions and hands everything to ChannelItem. Only the row at selectedIndex
 * is given focusRequester, and every other row gets null.
 */
package app.playlist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.catalog.Channel
import app.focus.Callback
import app.multiview.ValueRunnable
import app.recording.ui.LiveTvComponents

internal class ListItemContent internal constructor(
    private val selectedIndex: Int,
    private val columnCount: Int,
    private val onFocusGained: () -> Unit,
    private val onFocusLost: () -> Unit,
    private val onClickFactory: (Channel) -> Unit,
    private val onEditClick: (Channel) -> Unit,
    private val onDeleteClick: (Channel) -> Unit,
    private val onLongClick: (Channel) -> Unit,
    private val onMoreClick: (Channel) -> Unit,
    private val onSwipe: (Channel) -> Unit,
    private val itemState: MutableState<Any?>,
    private val focusRequester: Callback,
    private val selectedKey: String,
    private val titleKey: String,
    private val subtitleKey: String,
    private val items: List<Channel>,
    private val extraItems: List<Any>,
    private val keyToValue: Map<String, String>,
    private val selectedSet: Set<String>,
    private val expandedSet: Set<String>,
    private val isEnabled: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this lookup throws.
        val channel = items[index]
        val isSelected = channel.key == selectedKey
        // label is null when keyToValue has no entry for this key.
        val label = keyToValue[channel.key]
        // selectedSet, titleKey and subtitleKey are compared with toKeyString(channel), while
        // selectedKey, keyToValue and expandedSet use channel.key, so each must hold values in its
        // matching form.
        val inSelected = selectedSet.contains(toKeyString(channel))
        val inExpanded = expandedSet.contains(channel.key)
        val titleMatch = titleKey == toKeyString(channel)
        val subtitleMatch = subtitleKey == toKeyString(channel)

        val focusRequesterOrNull = if (index == selectedIndex) focusRequester else null
        // These actions are rebuilt on every composition from this row's channel, while
        // onMoreClick and onSwipe are passed through without it.
        val onClick = itemClickAction(itemState, channel, onClickFactory, 4)
        val onEdit = ValueRunnable(onEditClick, channel, 3)
        val onDelete = ValueRunnable(onDeleteClick, channel, 4)
        val onLong = longClickAction(isEnabled, onLongClick, channel)
        ChannelItem(
            channel,
            isSelected,
            label,
            inSelected,
            inExpanded,
            onClick,
            onEdit,
            onDelete,
            onLong,
            onMoreClick,
            titleMatch,
            subtitleMatch,
            columnCount,
            extraItems,
            isEnabled,
            onSwipe,
            onFocusGained,
            onFocusLost,
            focusRequesterOrNull
        )
    }
}
