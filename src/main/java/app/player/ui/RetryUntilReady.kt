/*
 * Retries action every 120 ms, at most 14 times, until one call completes without throwing and
 * sets readyFlag.
 */
package app.player.ui

import androidx.compose.runtime.MutableState

suspend fun retryUntilReady(readyFlag: MutableState<Boolean>, action: d0.p_2) {
    if (readyFlag.value) return
    repeat(14) {
        kotlinx.coroutines.delay(120L)
        if (runCatching { action.b() }.onSuccess { readyFlag.value = true }.isSuccess) return
    }
}
