/*
 * Combines five preference flows and passes each combined value to a mode-0 RowCollector, which
 * ignores the first value and refreshes the rows on later ones.
 */
package app.home2

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

class RowLoaderTask(
    val viewModel: HomeViewModel
) {
    suspend fun CoroutineScope.invokeSuspend() {
        val skipFirst = Ref.BooleanRef()
        skipFirst.element = true
        val monitor = this@RowLoaderTask.viewModel.appPreferences
        combine(
            monitor.state,
            monitor.changes,
            monitor.events,
            monitor.signals,
            RefreshFlagTransform(5, null)
        ).collect(RowCollector(skipFirst, this, this@RowLoaderTask.viewModel, 0))
    }
}
