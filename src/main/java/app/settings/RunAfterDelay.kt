/*
 * Runs the task once after 60 ms and ignores any failure.
 */
package app.settings

import app.focus.Callback
import kotlinx.coroutines.delay

private suspend fun runAfterDelay(task: Callback) {
    delay(60L)
    runCatching { task.run() }
}
