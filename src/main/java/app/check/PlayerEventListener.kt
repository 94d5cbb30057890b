/*
 * Forwards player events: reaching STATE_ENDED calls onEnded, and any playback error sets
 * errorState true, which this listener never clears.
 */
package app.check

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

public class PlayerEventListener(private final val onEnded: () -> Unit, private final val errorState: MutableState<Boolean>) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_ENDED) {
            this.onEnded.invoke()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        this.errorState.value = true
    }
}
