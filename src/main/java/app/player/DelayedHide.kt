/*
 * Hides the player controls after a fixed pause, clearing the animation drawable before turning
 * visibility off.
 */
package app.player

import kotlinx.coroutines.delay

// Length of the hide animation played before the controls disappear.
private val HIDE_ANIM_MS = 1200L

// Waits for the hide animation, then clears it and hides the controls.
internal suspend fun PlayerControlsState.startHideTimer() {
    delay(HIDE_ANIM_MS)
    animDrawable = null
    controlsVisible = false
}
