/*
 * Drives one visibility animation from two flags.
 */
package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

/** Fades in when becoming visible with motion allowed; otherwise jumps straight to the target. */
internal suspend fun fadeAnimation(
    isVisible: Boolean,
    reduceMotion: Boolean,
    animate: Animatable<Float, AnimationVector1D>,
) {
    // A hidden item always snaps to 0f. A visible item snaps to 1f under reduced motion, or
    // otherwise animates from its current value to 1f over 340 ms.
    if (isVisible && !reduceMotion) {
        animate.animateTo(1f, animationSpec = tween(340, 0, FastOutSlowInEasing))
    } else {
        animate.snapTo(if (!isVisible) 0f else 1f)
    }
}
