/*
 * Builds a shimmer placeholder modifier. It paints a faint white rectangle background and layers a
 * ShimmerDrawer on top through drawWithCache, driven by an infinitely repeating sweep value.
 */
package app.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape

val ShimmerAlphaLow: Color = Color.White.copy(alpha = 0.05f)
val ShimmerAlphaHigh: Color = Color.White.copy(alpha = 0.07f)

/** Composable modifier extension that draws a shimmer skeleton. */
@Composable
fun Modifier.applyShimmer(): Modifier {
    val transition = rememberInfiniteTransition("shimmer")
    // The sweep runs from -1.6 to 1.6 over 1100 ms. It then jumps back to -1.6, because
    // RepeatMode.Restart does not reverse.
    val sweep = transition.animateFloat(
        -1.6f,
        1.6f,
        infiniteRepeatable(tween(1100), RepeatMode.Restart),
        "sweep",
    )
    val shimmerState = remember { ShimmerState() }
    val base = background(ShimmerAlphaLow, RectangleShape)
    // This is keyed on the state and sweep objects, so the same drawer is reused across
    // recompositions.
    val drawer = remember(shimmerState, sweep) { ShimmerDrawer(shimmerState, sweep, 1) }
    return base.drawWithCache(drawer)
}
