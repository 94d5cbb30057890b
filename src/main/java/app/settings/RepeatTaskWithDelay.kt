/*
 * Runs the task 24 times, 40 ms apart, ignoring any failures.
 */
package app.settings

import app.focus.Callback
import kotlinx.coroutines.delay

private suspend fun repeatTaskWithDelay(task: Callback) {
    repeat(24) {
        runCatching { task.run() }
        delay(40L)
    }
}
