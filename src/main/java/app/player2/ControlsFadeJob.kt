/*
 * Decides whether the controls become visible, doing nothing at all while flags[0] is set. With
 * both info and a player, it fades alpha to fully opaque over 220 ms and only then marks them
 * visible. Without a player, they become visible at once if info is null, the view model is ready,
 * or the Android engine is in use. Otherwise nothing changes.
 */
package app.player2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

suspend fun ControlsFadeJob(
                                    flags: BooleanArray,
                                    info: Any?,
                                    player: ExoPlayer?,
                                    alpha: Animatable<Float, AnimationVector1D>,
                                    viewModel: PlayerViewModel,
                                    visible: MutableState<Boolean>,
                                    settings: MutableState<PlayerUiState>,
                            ) {
                                if (!flags[0]) {
                                    if (info != null && player != null) {
                                        val spec = tween<Float>(durationMillis = 220, easing = LinearEasing)
                                        // animateTo suspends until the fade finishes or is
                                        // cancelled, so cancelling this job mid-fade skips the
                                        // visibility update.
                                        alpha.animateTo(1.0f, spec)
                                        setIsEnabled(visible, true)
                                    } else if (info == null || viewModel.ready) {
                                        setIsEnabled(visible, true)
                                    } else if (settings.value.isAndroidEngine) {
                                        setIsEnabled(visible, true)
                                    }
                                }
}
