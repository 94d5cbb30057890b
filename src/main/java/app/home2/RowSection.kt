/*
 * Renders one home row section inside a lazy list item. If the row list is empty it shows nothing;
 * otherwise it shows a column with a placement callback bound to focusState and a focus callback
 * bound to loadingState. Inside the column it builds remembered handlers for clicks, the title,
 * card actions and item focus. It passes these to HomeContent together with the rows, the header
 * flag and the current item count.
 */
package app.home2

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.handlers.CardActionHandler
import app.handlers.FocusAction
import app.handlers.ItemClickHandler
import app.handlers.StateCallback
import app.modifiers.IntStateUpdater
import kotlinx.coroutines.CoroutineScope

class RowSection(
    val loadingState: MutableState<Boolean>,
    val rowsState: MutableState<List<HomeRow>>,
    val focusState: MutableIntState,
    val scope: CoroutineScope,
    val viewModel: HomeViewModel,
    val onRowSelected: Function1<Any?, Unit>,
    val onSeeAll: Function2<Any?, Any?, Unit>,
    val onRetry: Function2<Any?, Any?, Unit>,
    val context: Context,
    val cardCallbacks: DebouncedJobHolder,
    val hideHeader: Boolean,
    val showTitle: Boolean,
    val rowKey: String?,
    val titleState: MutableState<Any?>,
    val listState: MutableState<Any?>,
    val selectionState: MutableState<Any?>,
    val itemCountState: MutableIntState,
    val onItemFocus: Function1<Any?, Unit>,
) {
    @Composable
    fun RowSectionContent(scope: LazyItemScope) {
        val rows = rowsState.value
        if (rows.isNotEmpty()) {
            // This remember has no keys, so it keeps the first focusState it saw for as long as it
            // stays in composition.
            val onPlaced = remember { IntStateUpdater(focusState, 3) }
            val onFocus = remember(loadingState) { StateCallback(25, loadingState) }
            Column(
                modifier = androidx.compose.ui.focus.a_2.c(
                    androidx.compose.ui.layout.a_2.c(Modifier, onPlaced),
                    onFocus,
                )
            ) {
                // Rebuilt whenever any of its six keys changes, so the handler holds the current
                // scope, callbacks and context.
                val onItemClick = remember(
                    this@RowSection.scope, viewModel, onRowSelected, onSeeAll, onRetry, context
                ) {
                    ItemClickHandler(this@RowSection.scope, viewModel, onRowSelected, onSeeAll, onRetry, context)
                }
                val onTitle = remember { StateCallback(26, titleState) }
                // Keyed only on viewModel and cardCallbacks; listState and selectionState are
                // captured when the handler is first built.
                val onCardAction = remember(viewModel, cardCallbacks) {
                    CardActionHandler(8, viewModel, cardCallbacks, listState, selectionState, false)
                }
                // the continue-watching row shows its header without items; other rows need at least one
                val showHeader = if (hideHeader) {
                    false
                } else if (!showTitle && (rowKey == null || rowKey == "__continue_watching__")) {
                    true
                } else {
                    // For example, with showTitle true, or with a rowKey of "movies", the header
                    // shows only when itemCountState is above 0.
                    itemCountState.intValue > 0
                }
                val count = itemCountState.intValue
                // The bound reference to continueArt is rebuilt only when viewModel changes.
                val continueArt = remember(viewModel) { viewModel::continueArt }
                // Built once and kept across recompositions, bound to the first onItemFocus and
                // itemCountState it received.
                val onItemFocused = remember { FocusAction(onItemFocus, itemCountState, 14) }
                HomeContent(rows, onItemClick, onTitle, onCardAction, showHeader, count, continueArt, onItemFocused)
            }
        }
    }
}
