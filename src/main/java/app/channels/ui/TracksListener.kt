/*
 * Writes isDemandingVideo(player) into the shared flag on two player events and leaves the flag
 * unchanged on all others.
 */
package app.channels.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer

/**
 * Re-evaluates [isDemandingVideo] whenever a video track is selected or the
 * video size becomes known.
 */
public class TracksListener(
    private val player: ExoPlayer,
    private val hevcState: MutableState<Boolean>,
) : Player.Listener {

  public override fun onTracksChanged(tracks: Tracks) {
    // Only a selected video group triggers the update; changes to audio or text tracks leave the
    // flag alone.
    val groups = tracks.groups
    // Track type 2 is video.
    if (groups.any { group -> group.type == 2 && group.isSelected }) {
      hevcState.value = isDemandingVideo(player)
    }
  }

  public override fun onVideoSizeChanged(videoSize: VideoSize) {
    // A zero-width size, as reported while dimensions are unknown, is skipped so the flag keeps
    // its last value.
    if (videoSize.width > 0) {
      hevcState.value = isDemandingVideo(player)
    }
  }
}
