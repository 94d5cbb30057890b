/*
 * With an EmptyCoroutineContext target, collects in the caller's context through an R0_2 built
 * with 2. Otherwise it switches to the target and delegates to LifecycleFlowCollector, which
 * passes 3.
 */
package app.lifecycle

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import M.R0_2
import M.n0_2

class RepeatOnLifecycleCollector(
    private val target: CoroutineContext,
    private val flow: Flow<*>,
    private val events: n0_2,
) {
    suspend fun collect() {
        if (target == EmptyCoroutineContext) {
            flow.collect(R0_2(events, 2))
        } else {
            withContext(target) {
                LifecycleFlowCollector(flow, events).collect()
            }
        }
    }
}
