/*
 * Moves an animated level to one of two targets, chosen by the accent flag.
 */
package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State
import app.prefs.HomeLook

/** Moves [target] to the accent-dependent level, snapping instead of animating for the AMOLED look. */
internal suspend fun pulseAnimation(
    accent: Boolean,
    target: Animatable<Float, AnimationVector1D>,
    look: State<HomeLook>,
) {
    // With accent the target is 0.27f, and without it the target is 0.5f.
    val value = if (accent) 0.27f else 0.5f
    // The AMOLED look snaps straight to the target, while other looks tween toward it from the
    // current value over 420 ms.
    if (look.value.isAppearanceAmoled) {
        target.snapTo(value)
    } else {
        target.animateTo(value, animationSpec = tween(420, 0, FastOutSlowInEasing))
    }
}
