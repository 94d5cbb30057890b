/*
 * Keeps a Compose flag in step with a player's video. It ORs in player.isHevcAboveHd() when tracks
 * change with a selected video track group, and when the video size changes with a nonzero width.
 * The flag can therefore switch on here but never back off.
 */
package app.playlist

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer

class PlayerStateListener(private val state: androidx.compose.runtime.MutableState<Boolean>, private val player: ExoPlayer) : Player.Listener {
    override fun onTracksChanged(tracks: Tracks) {
        if (tracks.groups.isNotEmpty()) {
            tracks.groups.firstOrNull { it.type == C.TRACK_TYPE_VIDEO && it.isSelected } ?: return
            val wasHevc = state.value
            val isHevc = player.isHevcAboveHd()
            state.value = wasHevc || isHevc
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        if (videoSize.width > 0) {
            val prev = state.value
            val isHevc = player.isHevcAboveHd()
            state.value = prev || isHevc
        }
    }
}
