package app.home2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * Выжидает паузу [holder], выполняет [load] и отдаёт результат в [onResult],
 * только если [version] всё ещё текущая.
 */
private suspend fun <T> CoroutineScope.runDebounced(
    holder: DebouncedJobHolder,
    load: suspend () -> T,
    version: Long,
    onResult: (T) -> Unit,
) {
    delay(holder.delayMillis)
    val result = load()
    ensureActive()
    // cancel() bumps holder.version, so a result from an outdated call is dropped instead of
    // delivered.
    if (holder.version == version) onResult(result)
}
