package app.ui

import app.sync2.TrailerStream
import kotlinx.coroutines.CoroutineScope

private class SafeCallCoroutine(
    private val block: suspend (String) -> TrailerStream,
    private val argument: String,
) {
    /**
     * Any Throwable, cancellation included, is caught and turned into null.
     */
    suspend operator fun invoke(scope: CoroutineScope): TrailerStream? = try {
        block(argument)
    } catch (_: Throwable) {
        null
    }
}
