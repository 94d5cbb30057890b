/*
 * Renders one guide channel row per lazy-list index. Each call reads the current GuideUiState from
 * uiState and passes ChannelRow that row's times, selection, hidden state, blackout, recording and
 * subscription data. Construction captures values shared by the whole list, and c is called for
 * each item with its index and composer. It either composes the row or, when the dirty bits show
 * no change and composer.C() allows it, calls composer.P.
 */
package app.guide2

import L.c0_2
import L.g0_2
import L.q_2
import androidx.compose.foundation.lazy.LazyItemScope
import util.ErrorHandler

/**
 * Constructor values are shared by every row, while uiState, selectedKey and measurer are read
 * afresh on each call.
 */
class ItemContentRenderer(
    val items: List<*>,
    val enabled: Boolean,
    val lazyListState: p.q0_2,
    val itemSpacing: Float,
    val uiState: c0_2,
    val measurer: g0_2,
    val selectedKey: c0_2,
) : B3.p_2<LazyItemScope, Int, q_2, Int, Any> {
    override fun c(
        scope: LazyItemScope,
        index: Int,
        composer: q_2,
        changed: Int,
    ): Any {
        var dirty = changed
        // When the caller leaves bits 0x30 unset, dirty gets 32 or 16 depending on
        // composer.d(index). For example, changed 0x80 with 16 yields 0x90 (144), which allows the
        // row to be skipped if composer.C() is true.
        if ((changed and 0x30) == 0) {
            dirty = changed or (if (composer.d(index)) 32 else 16)
        }
        // Skip the row only when nothing changed and the composer allows skipping
        if ((dirty and 0x91) != 144 || !composer.C()) {
            val timeColumnWidth = TimeColumnWidth
            // rows.get(index) requires index to be below rows.size. Only the row at selectedIndex
            // gets isFavorite true and the selection's title as mirroredLabel.
            ChannelRow(
                channel = (uiState.getValue() as GuideUiState).rows.get(index) as GuideRow,
                nowTimestamp = (uiState.getValue() as GuideUiState).now,
                startTimestamp = (uiState.getValue() as GuideUiState).startTime,
                isFavorite = index == (uiState.getValue() as GuideUiState).selectedIndex,
                mirroredLabel = if (index == (uiState.getValue() as GuideUiState).selectedIndex) {
                    (uiState.getValue() as GuideUiState).selection?.title
                } else {
                    null
                },
                isLongBuffer = false,
                pixelsPerMin = measurer.g(),
                context = items,
                isChannelSelected = (selectedKey.getValue() as String?) == ErrorHandler.channelKey(
                    ((uiState.getValue() as GuideUiState).rows.get(index) as GuideRow).channel
                ),
                isHiddenChannel = (uiState.getValue() as GuideUiState).hiddenChannelKeys.contains(
                    ErrorHandler.channelKey(
                        ((uiState.getValue() as GuideUiState).rows.get(index) as GuideRow).channel
                    )
                ),
                enabled = enabled,
                blackoutProgramIds = (uiState.getValue() as GuideUiState).blackoutProgramIds,
                recordStatuses = (uiState.getValue() as GuideUiState).recordStatuses,
                isSubscribedChannel = (uiState.getValue() as GuideUiState).subscribedChannelIds.contains(
                    ((uiState.getValue() as GuideUiState).rows.get(index) as GuideRow).channel.id
                ),
                lazyListState = lazyListState,
                spacing = itemSpacing,
                composer = composer,
                changed = 196608,
                default = 0
            )
        } else {
            composer.P()
        }
        return Unit
    }
}
