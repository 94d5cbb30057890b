/*
 * Returns at once if the flag is already true; otherwise waits 120 ms and calls the callback's b,
 * discarding any exception it throws.
 */
package app.series

import androidx.compose.runtime.MutableState
import app.focus.p_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.DelayedDismissJob(flag: MutableState<Boolean>, callback: p_2) {
    if (flag.value) return
    delay(120)
    runCatching(callback::b)
}
