package app.ui

import app.sync2.TrailerStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

private class SafeCallCoroutine(
    private val block: suspend (String) -> TrailerStream,
    private val argument: String,
) {
    /**
     * Any Exception other than cancellation is caught and turned into null.
     */
    suspend operator fun invoke(scope: CoroutineScope): TrailerStream? = try {
        block(argument)
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    }
}
