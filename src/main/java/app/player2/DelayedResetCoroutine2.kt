/*
 * If the flag is already true, waits three seconds and then sets it false; otherwise does nothing.
 */
package app.player2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedResetCoroutine2(private val isVisible: M.b0_2<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!isVisible.value) return
        delay(3_000)
        isVisible.setValue(false)
    }
}
