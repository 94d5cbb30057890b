/*
 * Draws a pill-shaped progress track whose filled part spans the played fraction of the duration.
 * The track becomes thicker and brighter while visibleState is true, and the fill uses the accent
 * color.
 */
package app.player2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.theme.AccentColor
import app.ui.theme.ChipShape as PillShape

@Composable
internal fun ProgressBarContent(
    durationMs: Long,
    positionMs: Long,
    visibleState: State<Boolean>
) {
    // Clamping to at least 1 avoids dividing by zero when the duration is 0 or negative.
    val safeDuration = durationMs.toFloat().coerceAtLeast(1.0f)
    // Example: position 30000 of 120000 gives 0.25; a position past the duration clamps to 1 and a
    // negative one to 0.
    val fraction = (positionMs / safeDuration).coerceIn(0.0f, 1f)
    // The fixed 24dp outer box centers the track, so switching between 5dp and 7dp does not change
    // the bar's overall height.
    Box(
        modifier = Modifier.fillMaxWidth().height(24.dp),
        contentAlignment = Alignment.Center
    ) {
        // Background track
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (visibleState.value) 7.dp else 5.dp)
                .clip(PillShape)
                .background(Color.White.copy(alpha = if (visibleState.value) 0.45f else 0.28f)),
            contentAlignment = Alignment.CenterStart
        ) {
            // Filled portion
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction)
                    .fillMaxHeight()
                    .clip(PillShape)
                    .background(AccentColor)
            )
        }
    }
}
