/*
 * Returns at once for a negative delay; otherwise calls j, discarding any exception.
 */
package app.ui

private suspend fun delayedCall(delayMillis: Int, state: v.y_2) {
    if (delayMillis < 0) return
    runCatching { state.j(delayMillis) }
}
