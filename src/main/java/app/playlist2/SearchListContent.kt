/*
 * Fills a lazy list or a lazy grid with search results, chosen by kind. Kind 0 reads results from
 * a SearchUiState and adds them to a LazyRowScope. Any other kind reads items from a GridState and
 * adds one interval to a GridContentScope. Both paths pass the item count, two functions built
 * over the results, and a composable content block that gets the click and retry callbacks.
 */
package app.playlist2

import app.catchup.ItemContentLambda
import app.collect.ComposableBlock
import app.focus.Callback
import app.grid.GridState
import app.keys.ItemKeyBuilder
import app.lazygrid.GridContentScope
import app.lazygrid.GridItemDefaults
import app.lazygrid.GridItemSpec
import app.lazylist.LazyRowScope
import app.player.ui.ScheduleMapFunction
import app.recording.settings.ListItemAccessor
import app.runtime.ObservableState
import app.ui.GridItemContent
import app.ui.LabelFormatter

class SearchListContent(
    val tabState: ObservableState<*>,
    val onItemClick: Function2<Any?, Any?, Any?>,
    val onRetry: Callback,
    val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val LazyColumn = p1 as LazyRowScope
                // tabState must hold a SearchUiState here; any other type makes the cast throw
                // ClassCastException.
                val results = (tabState.value as SearchUiState).results
                val key = LabelFormatter(24)
                val itemCount = results.size
                val contentType: Function1<Int, Any?> = ItemKeyBuilder(key, results, 15)
                val itemContent: Function1<Int, Any?> = ListItemAccessor(results, 2)
                LazyColumn.addItems(itemCount, contentType, itemContent, ComposableBlock(-1091073711, ItemContentLambda(results, onItemClick, tabState, onRetry, 4), true))
            }
            else -> {
                val LazyVerticalGrid = p1 as GridContentScope
                val results = (tabState.value as GridState).items
                val key = ScheduleMapFunction(5)
                val itemCount = results.size
                val contentType: Function1<Int, Any?> = ItemKeyBuilder(key, results, 29)
                val itemContent: Function1<Int, Any?> = ListItemAccessor(results, 19)
                // Each grid item takes the span from GridItemDefaults.defaultSpan.
                LazyVerticalGrid.intervals.add(itemCount, GridItemSpec(contentType, GridItemDefaults.defaultSpan, itemContent, ComposableBlock(1229287273, GridItemContent(results, onItemClick, onRetry, 4), true)))
            }
        }
    }
}
