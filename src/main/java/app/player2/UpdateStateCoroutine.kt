/*
 * Sets the visible flag. If any of buffering, paused, finished, stalled, seek pending, retrying,
 * pending request, loading, seeking or cached is true, visible is left untouched. Otherwise
 * isEnabled forces it false. If neither applies, it is set true and, when state reports playing,
 * cleared after four seconds.
 */
package app.player2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class UpdateStateCoroutine(
    private val isLoading: Boolean,
    private val isSeeking: Boolean,
    private val isBuffering: M.b0_2<Boolean>,
    private val isPaused: M.b0_2<Boolean>,
    private val isFinished: M.b0_2<Boolean>,
    private val isStalled: M.b0_2<Boolean>,
    private val isSeekPending: M.b0_2<Boolean>,
    private val isRetrying: M.b0_2<Boolean>,
    private val hasPendingRequest: M.b0_2<Boolean>,
    private val isCached: M.b0_2<Boolean>,
    private val isEnabled: M.b0_2<Boolean>,
    private val visible: M.b0_2<Boolean>,
    private val state: M.b0_2<PlayerUiState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (isBuffering.value || isPaused.value || isFinished.value || isStalled.value || isSeekPending.value ||
            isRetrying.value || hasPendingRequest.value || isLoading || isSeeking || isCached.value
        ) {
            return
        }
        if (isEnabled.value) {
            visible.setValue(false)
            return
        }
        visible.setValue(true)
        // When not playing, visible stays true with no timeout.
        if (!state.value.isPlaying) return
        delay(4000)
        visible.setValue(false)
    }
}
