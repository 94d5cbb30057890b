package app.guide

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

/**
 * Scrolls the timeline to the pinned time, or else to the selected program's
 * start, leaving 100px before it. Scroll failures are ignored.
 */
suspend fun scrollToPinnedTime(
    timelineScale: Float,
    density: Density,
    uiState: MutableState<TvGuideUiState>,
    scrollState: ScrollState
) {
    val target = uiState.value.focusTimeMillis
        ?: uiState.value.selectedProgramme?.startTimeMillis
        ?: return
    // The distance from the window start times the scale gives dp, which is converted to pixels.
    val offset = timelineDistance(uiState.value.windowStartMillis, target) * timelineScale
    val px = with(density) { offset.dp.toPx() }.toInt()
    // Coerced to zero, so a target at 60px scrolls to 0.
    runCatching { scrollState.animateScrollTo((px - 100).coerceAtLeast(0)) }
}
