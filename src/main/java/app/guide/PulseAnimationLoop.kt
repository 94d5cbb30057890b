/*
 * Waits 380 ms, then calls scrollToCurrentTime every 55 ms with a growing step: passes 0–7 use 1,
 * passes 8–19 use 3, passes 20–44 use 6, and every later pass uses 12.
 */
package app.guide

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun pulseAnimationLoop(
    title: Int,
    viewModel: GuideViewModel,
    uiState: MutableState<TvGuideUiState>,
    listState: MutableState<Boolean>,
    scrollIndexState: MutableIntState,
) {
    delay(380L)
    var positionState = 0
    // The loop has no exit condition; it ends only when its coroutine is cancelled, which delay
    // checks.
    while (true) {
        // Larger steps the longer the loop keeps running
        val slotIndex =
            when {
                positionState < 8 -> {
                    1
                }
                positionState < 20 -> {
                    3
                }
                positionState < 45 -> {
                    6
                }
                else -> {
                    12
                }
            }
        viewModel.scrollToCurrentTime(uiState, listState, scrollIndexState, title, slotIndex)
        positionState++
        delay(55L)
    }
}
