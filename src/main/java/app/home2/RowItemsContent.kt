/*
 * Renders a dot indicator for a row of keyed items. It clamps the shared current index into range
 * and derives the label, the enabled state, and the select, focus and confirm callbacks from the
 * clamped item.
 */
package app.home2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
private fun LazyItemScope.RowItemsContent(
    items: List<KeyedItem>,
    isLocked: Boolean,
    isPreview: Boolean,
    selectedSection: String,
    formatHoursMinutes: LicenceRepository,
    currentIndex: MutableIntState,
    onOpenItem: (KeyedItem) -> Unit,
    onPlayItem: (KeyedItem) -> Unit,
    onSelectItem: (KeyedItem) -> Unit,
    selectionLocked: MutableState<Boolean>,
    isInTitleRipple: MutableState<Boolean>,
    onPlayClick: MutableIntState,
) {
    // An empty list renders nothing; it also avoids coerceIn(0, -1), which would throw.
    if (items.isNotEmpty()) {
        // For example, with 5 items index 7 becomes 4 and -1 becomes 0. The clamped value is not
        // written back to currentIndex.
        val safeIndex = currentIndex.intValue.coerceIn(0, items.lastIndex)
        val safeItem = items[safeIndex]
        // This is the same clamped value, used as the highlighted dot.
        val safePos = currentIndex.intValue.coerceIn(0, items.lastIndex)
        val indicatorLabel = when (safeItem) {
            is TitleKey       -> if (safeItem.item.isSeries) "Series" else "Movie"
            is MatchItem -> safeItem.event.label
        }
        val label = "$indicatorLabel  ·  ◀ ▶  ·  OK to open"

        // A locked row is disabled even in preview.
        val canSelect = !isLocked && (isPreview || selectedSection == "__featured__")

        // Keyed on formatHoursMinutes, so the lambda is rebuilt only when that instance changes.
        // It passes the selected position to forRecommended.
        val onPrev = remember(formatHoursMinutes) {
            { selectedIndex: Int -> formatHoursMinutes.forRecommended(selectedIndex) }
        }
        // An out-of-range index yields null instead of throwing.
        val onNext = remember(currentIndex, items) {
            { idx: Int -> items.getOrNull(idx)?.favoriteKey() }
        }
        // The click captures safeItem, so it is rebuilt whenever the clamped item or either
        // callback changes. A TitleKey opens and a MatchItem plays.
        val onClick = remember(safeItem, onOpenItem, onPlayItem) {
            {
                when (safeItem) {
                    is TitleKey -> onOpenItem(safeItem)
                    is MatchItem -> onPlayItem(safeItem)
                }
            }
        }

        DotIndicator(
            count = items.size,
            selectedIndex = safePos,
            label = label,
            enabled = canSelect,
            onSelectAt = onPrev,
            onFocusedAt = onNext,
            onConfirmAt = onClick,
        )
    }

}
