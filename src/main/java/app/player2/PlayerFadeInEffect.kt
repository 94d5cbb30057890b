/*
 * Fades a float animation to 0 over 220 ms with fast-out-slow-in easing, then hands the view
 * model, the flag array, the player view array and the callback to PlayerControls.hidePlayerView.
 */
package app.player2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.CoroutineScope

internal class PlayerFadeInEffect(
    private val uiContext: Animatable<Float, AnimationVector1D>,
    private val PlayerFadeInEffect: PlayerViewModel,
    private val openEpgCount: BooleanArray,
    private val openEpgCount2: Array<PlayerView?>,
    private val isEnabled: () -> Unit
) {
    /** Animates [uiContext] to 0 and then hands the player views to [PlayerControls.hidePlayerView]. */
    suspend operator fun invoke(scope: CoroutineScope) {
        uiContext.animateTo(
            targetValue = 0f,
            animationSpec = tween(durationMillis = 220, easing = FastOutSlowInEasing)
        )
        // animateTo suspends until the fade ends, so the views are hidden only after it. If the
        // animation is cancelled, animateTo throws and this call is skipped.
        PlayerControls.hidePlayerView(
            PlayerFadeInEffect,
            openEpgCount,
            openEpgCount2,
            isEnabled
        )
    }
}
