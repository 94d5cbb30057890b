/*
 * A Modifier extension that paints a white background whose alpha pulses without end, used as the
 * placeholder fill for content that is still loading, such as the sources sheet's waiting row.
 */
package app.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** A pulsing light fill that holds the place of content still loading. */
@Composable
fun Modifier.shimmer(): Modifier {
    // Alpha runs from 0.05 to 0.12 over 900 ms and then back, so one full pulse takes 1.8 s.
    val alpha = rememberInfiniteTransition("shimmer")
        .animateFloat(0.05f, 0.12f, infiniteRepeatable(tween(900), RepeatMode.Reverse), "alpha")
    return background(Color.White.copy(alpha = alpha.value))
}
