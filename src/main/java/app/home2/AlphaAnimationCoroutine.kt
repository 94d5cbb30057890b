/*
 * Sets a fade alpha from a visibility flag: when visible and motion is allowed it eases from its
 * current value to 1, and in every other case it jumps immediately.
 */
package app.home2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

/**
 * Альфа: появление — плавный fade 340 мс; скрытие и режим без анимации — мгновенно.
 */
private suspend fun animateAlpha(
    visible: Boolean,
    reduceMotion: Boolean,
    animatable: Animatable<Float, AnimationVector1D>,
) {
    if (visible && !reduceMotion) {
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 340, easing = FastOutSlowInEasing),
        )
    } else {
        // snapTo stops any fade still running, so hiding partway through a fade drops straight to
        // 0.
        val target = if (visible) 1f else 0f
        animatable.snapTo(target)
    }
}
