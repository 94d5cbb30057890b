package app.home2

import kotlin.coroutines.cancellation.CancellationException

class ActionRunner(
    private val scheduler: PanelState,
    private val delayMs: Int,
) {
    /**
     * Any Throwable from runDelayed other than cancellation is swallowed.
     */
    suspend fun run() {
        try { scheduler.runDelayed(delayMs) } catch (e: CancellationException) { throw e } catch (_: Throwable) {}
    }
}
