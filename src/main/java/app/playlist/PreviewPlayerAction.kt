/*
 * Binds an ExoPlayer to a PlayerView at most once per target index: counter records the last index
 * bound, and a repeat call with the same index does nothing. Mode 0 also turns off focus on the
 * view tree and binds via attachPlayer; any other mode rebinds by assigning view.player directly.
 * callback receives a short log message after each bind.
 */
package app.playlist

import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.ui.compose.disableFocusRecursively
import playback.attachPlayer

internal class PreviewPlayerAction(
    private val mode: Int,
    private val counter: MutableIntState,
    private val targetIndex: Int,
    private val player: ExoPlayer,
    private val callback: (String) -> Unit
) : Function1<PlayerView, Unit> {
    override fun invoke(view: PlayerView) {
        when (mode) {
            0 -> {
                // Runs on every call in mode 0, even when the index is unchanged.
                view.disableFocusRecursively()
                if (counter.intValue != targetIndex) {
                    counter.intValue = targetIndex
                    view.attachPlayer(player)
                    callback("live preview gen $targetIndex")
                }
            }
            else -> {
                if (counter.intValue != targetIndex) {
                    counter.intValue = targetIndex
                    // Clearing first makes the view rebind even when it already holds this player,
                    // since PlayerView ignores setting the same player again.
                    view.player = null
                    view.player = player
                    callback("sports preview return")
                }
            }
        }
    }
}
