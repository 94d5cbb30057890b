/*
 * Waits six seconds, then clears the view model's search query state.
 */
package app.series

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.DelayedClearJob(viewModel: SeriesViewModel) {
    delay(6000)
    viewModel.searchQueryState.value = null
}
