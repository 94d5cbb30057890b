/*
 * Collects the flow through repeatOnLifecycle, so collection starts each time the lifecycle
 * reaches minState and is cancelled when it falls below it.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import M.n0_2

class RepeatOnLifecycleJob(
    private val lifecycle: Lifecycle,
    private val minState: Lifecycle.State,
    private val context: CoroutineContext,
    private val flow: Flow<*>,
) {
    suspend fun run(events: n0_2) {
        // Built once and reused on every restart of the block.
        val collector =
            RepeatOnLifecycleCollector(
                target = context,
                flow = flow,
                events = events,
            )

        lifecycle.repeatOnLifecycle(minState) {
            collector.collect()
        }
    }
}
