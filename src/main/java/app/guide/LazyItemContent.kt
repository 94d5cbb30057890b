/*
 * Renders one guide row per lazy-list index. It reads the current UI state once, works out the
 * selection, search-hit, favourite and recording flags for that row's channel, and passes them to
 * ChannelRow.
 */
package app.guide

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

public class LazyItemContent(
    private val items: List<*>,
    private val showHeader: Boolean,
    private val lazyListState: ItemListHolder,
    private val itemSpacing: Float,
    private val selectedState: MutableState<TvGuideUiState>,
    private val layoutInfo: MutableIntState,
    private val queryState: MutableState<String>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        val state = selectedState.value // read the current snapshot
        // Throws if index is outside state.rows, so the list's item count must match the rows of
        // this same state.
        val row = state.rows[index]
        val windowStart = state.windowStartMillis
        val windowEnd = state.windowEndMillis
        val isSelectedRow = (index == state.selectedChannelIndex)
        // Only the row at selectedChannelIndex gets a programme id, and even that one is null when
        // no programme is selected.
        val selectedId = if (isSelectedRow) {
            state.selectedProgramme?.id
        } else {
            null
        }
        val widthPx = channelColumnWidth
        val selLayout = layoutInfo.intValue
        // かんたんなローカル参照コピー
        val queryValue = queryState.value

        // A row counts as a search hit only when the whole query equals its channel key string, so
        // partial queries match no row.
        ChannelRow(
            row = row,
            windowStartMillis = windowStart,
            windowEndMillis = windowEnd,
            isSelected = isSelectedRow,
            selectedProgrammeId = selectedId,
            false,
            layout = selLayout,
            items = items,
            isSearchHit = (queryValue == toKeyString(row.channel)),
            isFavourite = state.favourites.contains(toKeyString(row.channel)),
            showHeader = showHeader,
            bookedSlots = state.bookedSlots,
            remindedSlots = state.remindedSlots,
            recordingChannel = state.recordingChannels.contains(row.channel.id),
            itemListHolder = lazyListState,
            itemSpacing = itemSpacing
        )
    }
}
