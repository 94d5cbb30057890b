/*
 * Waits 80 ms, then requests focus on the player, ignoring failures.
 */
package app.detail

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun delayedRelease(player: FocusRequester?) {
    delay(80)
    runCatching { player?.requestFocus() }
}
