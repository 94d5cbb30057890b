/*
 * Moves an alpha Animatable between two partial opacities for the folded and unfolded states,
 * reading reduced motion from the current HomeLook on each call.
 */
package app.home2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State
import app.core.HomeLook

/**
 * Альфа: 0.27 в свёрнутом виде, 0.5 — в развёрнутом. Без анимации — сразу,
 * иначе переход 420 мс.
 */
private suspend fun unfold(
    folded: Boolean,
    alpha: Animatable<Float, AnimationVector1D>,
    config: State<HomeLook>,
) {
    // Even when unfolded, the alpha stops at 0.5 and never reaches full opacity.
    val target = if (folded) 0.27f else 0.5f
    if (config.value.reduceMotion) {
        alpha.snapTo(target)
    } else {
        // animateTo starts from the current value, so toggling mid-transition turns around
        // smoothly instead of restarting.
        alpha.animateTo(target, tween(durationMillis = 420, easing = FastOutSlowInEasing))
    }
}
