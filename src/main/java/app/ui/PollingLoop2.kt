/*
 * Calls refresh up to 12 times, 32 ms apart, stopping as soon as active is true; exceptions from
 * refresh are swallowed.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.focus.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.runPolling(active: MutableState<Boolean>, refresh: Callback){
    var x = 0

    while (x < 12) {
        if (active.value) break

        runCatching { refresh.run() }

        delay(32L)
        x++
    }
}
