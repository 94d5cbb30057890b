/*
 * Runs up to 12 rounds, 32 ms apart. Each round calls cancelFlag.b() and ignores its exceptions,
 * stopping before the call once retryPlayer reads true.
 */
package app.player2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class RetryLoopCoroutine(private val retryPlayer: M.b0_2<Boolean>, private val cancelFlag: d0.p_2) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repeat(12) {
            if (retryPlayer.value) return
            runCatching { cancelFlag.b() }
            delay(32)
        }
    }
}
