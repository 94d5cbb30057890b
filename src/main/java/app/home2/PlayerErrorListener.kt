/*
 * Sets the shared playingState to true on every playback error the player reports.
 */
package app.home2

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class PlayerErrorListener(
    private val playingState: MutableState<Boolean>
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        playingState.value = true
    }
}
