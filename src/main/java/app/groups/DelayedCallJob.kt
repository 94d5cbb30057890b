/*
 * Waits 80 ms, then calls request, swallowing anything it throws.
 */
package app.groups

import app.ui.ReminderCallback
import kotlinx.coroutines.delay

suspend fun delayedCallJob(callback: ReminderCallback) {
    delay(80L)
    runCatching { callback.request() }
}
