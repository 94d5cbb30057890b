/*
 * Calls t0_2.f with the adapter and 0, discarding any exception.
 */
package app.series

import kotlinx.coroutines.CoroutineScope
import p.t0_2

suspend fun CoroutineScope.TimedCloseJob(adapter: t0_2) {
    runCatching { t0_2.f(adapter, 0) }
}
