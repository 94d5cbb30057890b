/*
 * Supplies the per-index body of a lazy list and picks one of three row layouts by kind: recording
 * rows for 0, search results for 1 and selectable options otherwise. The untyped fields get a
 * meaning from kind and are cast when used, so a caller that passes values of the wrong types for
 * its kind gets a ClassCastException at composition. Callbacks are wrapped in remember, so a row
 * keeps the same lambda across recompositions while its keys stay unchanged.
 */
package app.recording.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import app.playlist2.SearchResultItem
import app.playlist2.SearchState
import app.playlist2.SearchTab
import app.recording.ui.RecordingItem
import android.support.v4.media.session.b_2
import com.brivetor.app.data.local.entity.RecordingEntity
import app.ui.ItemFocusAction
import app.ui.SwitchedCallback
import app.ui.components.SelectionItem
import app.collections.o_2

class RecordingItemsContent(
    val items: List<Any?>,
    val primary: Any?,
    val secondary: Any?,
    val extra: Any?,
    val extra1: Any?,
    val tertiary: Any?,
    val kind: Int,
) : Function4<LazyItemScope, Int, Composer?, Int, Unit> {
    /**
     * Builds option rows with kind fixed at 2, and maps the label function, the selected set, the
     * first-row focus requester, the toggle callback and the focus state into primary, extra,
     * extra1, secondary and tertiary.
     */
    constructor(
        items: List<Any?>,
        primary: (String) -> String,
        extra: Set<String>,
        extra1: FocusRequester,
        secondary: (String) -> Unit,
        tertiary: MutableState<*>,
    ) : this(items, primary, secondary, extra, extra1, tertiary, 2)

    @Composable
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer?, changed: Int) {
        val composer: Composer = composer!!
        // kind 0: recording rows, 1: search results, otherwise: selectable options
        when (kind) {
            0 -> {
                val recording: RecordingEntity = items[index] as RecordingEntity
                // The recording is one of the keys, so a slot reused for another recording gets
                // fresh callbacks and does not act on the old one.
                val onStop: () -> Unit = remember(primary, recording) { { (primary as (RecordingEntity) -> Unit)(recording) } }
                val onDelete: () -> Unit = remember(secondary, recording) { { (secondary as (RecordingEntity) -> Unit)(recording) } }
                val onDeleteFile: () -> Unit = remember(extra, recording) { { (extra as (RecordingEntity) -> Unit)(recording) } }
                val onSync: () -> Unit = remember(extra1, tertiary, recording) { { (extra1 as (RecordingEntity) -> Unit)(recording) } }
                RecordingItem(recording, onStop, onDelete, onDeleteFile, onSync, composer, 0)
            }
            1 -> {
                val item: SearchResultItem = items[index] as SearchResultItem
                val firstKey: Any? = o_2.G0((secondary as Map<*, *>).keys)
                // A search row takes the focus requester only when primary equals the key that
                // o_2.G0 picks from secondary's keys and the index is 0, so at most one row here
                // gets it.
                val isFirst: Boolean = (primary as String) == firstKey && index == 0
                val searchState: MutableState<SearchState> = extra1 as MutableState<SearchState>
                val isMediaTab: Boolean = searchState.value.tab == SearchTab.MOVIES ||
                    searchState.value.tab == SearchTab.SERIES ||
                    searchState.value.tab == SearchTab.ONLINE
                // The tab is read when the click happens, not when the row is composed, so a click
                // always reports the tab that is current at that moment.
                val onClick: () -> Unit = remember(extra, searchState, item) { { (extra as (SearchResultItem, SearchTab) -> Unit)(item, searchState.value.tab) } }
                val firstItemFocusRequester: FocusRequester? = if (isFirst) tertiary as FocusRequester else null
                b_2.w(item, isMediaTab, onClick, firstItemFocusRequester, composer, 0)
            }
            else -> {
                val optionId: String = items[index] as String
                val label: String = (primary as (String) -> String)(optionId)
                val selected: Boolean = (extra as Set<String>).contains(optionId)
                // Only row 0 takes the focus requester, so focus can start on the first option.
                val focusRequester: FocusRequester? = if (index == 0) extra1 as FocusRequester else null
                // With no keys, this keeps the tertiary state it first saw, even if a later
                // composition passes a different one.
                val onFocusState: ItemFocusAction = remember { ItemFocusAction(9, tertiary as MutableState<Any?>) }
                val onToggle: SwitchedCallback = remember(secondary, optionId) { SwitchedCallback(2, optionId, secondary) }
                SelectionItem(label, selected, focusRequester, onFocusState, onToggle, composer, 3072)
            }
        }
    }
}
