package app.home2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Отложенная задача с версией: [cancel] меняет версию и отменяет задачу. */
class DebouncedJobHolder(val scope: CoroutineScope) {
    var job: Job? = null
    var version: Long = 0L
    val delayMillis = 300L

    fun cancel() {
        // The version is bumped even when job is null, so any result tagged with the old version
        // is ignored.
        version += 1L
        job?.cancel()
        job = null
    }
}
