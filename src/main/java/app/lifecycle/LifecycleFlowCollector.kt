/*
 * Collects the given flow with an R0_2 built from events and 3.
 */
package app.lifecycle

import kotlinx.coroutines.flow.Flow
import M.R0_2
import M.n0_2

class LifecycleFlowCollector(
    private val flow: Flow<*>,
    private val events: n0_2,
) {
    suspend fun collect() {
        flow.collect(R0_2(events, 3))
    }
}
