/*
 * Runs a request block and passes a non-blank result, or an error, to the callbacks only while its
 * id still matches the tracker's active id. Whenever this request is still the active one as it
 * ends, the tracker's job and request are cleared.
 */
package app.player2

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

class GuardedRequest(
    private val block: suspend () -> String?,
    private val requestId: Long,
    private val tracker: RequestTracker,
    private val onError: (Exception) -> Unit,
    private val onResult: (String) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // results and errors of a request that is no longer the active one are dropped
        try {
            val result = block()
            // ensureActive throws if the scope was cancelled while the block ran, so a cancelled
            // request reports neither result nor error.
            scope.ensureActive()
            if (requestId == tracker.activeId && !result.isNullOrBlank()) {
                tracker.activeJob = null
                tracker.activeRequest = null
                onResult(result)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            scope.ensureActive()
            if (requestId == tracker.activeId) {
                onError(e)
            }
        } finally {
            if (requestId == tracker.activeId) {
                tracker.activeJob = null
                tracker.activeRequest = null
            }
        }
    }
}
