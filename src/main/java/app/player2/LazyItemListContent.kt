/*
 * Builds the content of a lazy list with one row per channel in filteredItems. Row keys come from
 * an ItemKeyFactory and content types from a ListGetter, both over the same list. Each row is
 * drawn by a TrackRowContent built from the constructor values and called with the row index.
 */
package app.player2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.catalog.Channel
import app.ui.LabelFormatter
import app.ui.ListGetter
import app.player.ItemKeyFactory

internal class LazyItemListContent(
    private val filteredItems: List<Channel>,
    private val onPlayItem: (Channel) -> Unit,
    private val selectedIndex: Int,
    private val updateScope: FocusRequester,
    private val contextViewModel: FocusRequester,
    private val filteredContentViewModel: MutableIntState,
    private val updatedGroupTitle: MutableState<String>,
    private val selectedIndex2: String?,
    private val LazyItemListContent: Long?
) : Function1<LazyListScope, Unit> {
    /**
     * Emits one row per entry of [filteredItems].
     *
     * @param updeteGroup The lazy list scope.
     */
    override fun invoke(updeteGroup: LazyListScope) {
        // The count is the list size, so an empty list emits no rows. A new TrackRowContent is
        // built every time a row is composed.
        updeteGroup.items(
            count = filteredItems.size,
            key = ItemKeyFactory(LabelFormatter(8), filteredItems, 17),
            contentType = ListGetter(filteredItems, 12)
        ) { index ->
            TrackRowContent(
                filteredItems,
                filteredItems,
                onPlayItem,
                selectedIndex,
                updateScope,
                contextViewModel,
                filteredContentViewModel,
                updatedGroupTitle,
                selectedIndex2,
                LazyItemListContent,
            )(index)
        }
    }
}
