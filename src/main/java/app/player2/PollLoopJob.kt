/*
 * Calls callback.request up to 12 times, 32 ms apart, and stops early once flag becomes true. A
 * negative mode skips the loop.
 */
package app.player2

import androidx.compose.runtime.MutableState
import app.focus.Callback
import kotlinx.coroutines.delay

suspend fun PollLoopJob(mode: Int, flag: MutableState<Boolean>, callback: Callback) {
        if (mode < 0) return
        var i = 0
        while (i < 12) {
            if (flag.value) break
            // A failing request is ignored and the next attempt still runs.
            runCatching {
                callback.request()
            }
            delay(32L)
            i++
        }
}
