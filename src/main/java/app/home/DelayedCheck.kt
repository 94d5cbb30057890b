/*
 * After a 300 ms pause, passes an IndexedItemAction to R4.A_2.i, but only when the flag is set at
 * the start.
 */
package app.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedCheck(
    private val condition: MutableState<Boolean>,
    private val items: List<Any?>,
    private val index: Int,
    private val action: Function2<*, *, *>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!condition.value) return
        // The flag is not read again after the wait, so clearing it during the delay does not stop
        // the call.
        delay(300L)
        R4.A_2.i(IndexedItemAction(items, index, action))
    }
}
