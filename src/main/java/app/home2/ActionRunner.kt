package app.home2

class ActionRunner(
    private val scheduler: PanelState,
    private val delayMs: Int,
) {
    /**
     * Any Throwable from runDelayed is swallowed, so run never throws.
     */
    suspend fun run() {
        try { scheduler.runDelayed(delayMs) } catch (_: Throwable) {}
    }
}
