package app.settings

import app.tasks.ProgrammeParseTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Calls [ProgrammeParseTask.run] up to ten times, 32 ms apart, stopping at the
 * first call that doesn't throw.
 */
internal fun retryLoop(
    task: ProgrammeParseTask,
): suspend CoroutineScope.() -> Unit = retry@{
    repeat(10) {
        // Exceptions are dropped; after the tenth failure the loop ends without rethrowing or
        // waiting.
        if (runCatching { task.run() }.isSuccess) return@retry
        delay(32)
    }
}
