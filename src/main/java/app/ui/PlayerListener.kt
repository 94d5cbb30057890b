package app.ui

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.collect.StateHolder

/**
 * Calls onEnded when playback ends and sets errorState when the player reports an error.
 */
class PlayerListener(
    val onEnded: () -> Unit,
    val errorState: StateHolder<Boolean>,
) : Player.Listener {
    /**
     * Only STATE_ENDED triggers onEnded. Every other state change is ignored.
     */
    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_ENDED) onEnded()
    }

    /**
     * The flag is only set here and never cleared.
     */
    override fun onPlayerError(error: PlaybackException) {
        errorState.value = true
    }
}
