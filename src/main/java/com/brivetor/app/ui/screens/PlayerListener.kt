/*
 * Mirrors ExoPlayer events into Compose state: buffering drives the loading flag, and both
 * callbacks update the playing flag.
 */
package com.brivetor.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class PlayerListener(
    private val exoPlayer: ExoPlayer,
    private val isLoading: MutableState<Boolean>,
    private val isPlaying: MutableState<Boolean>
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Any state other than buffering, such as ready or ended, clears the loading flag.
        isLoading.value = playbackState == Player.STATE_BUFFERING
        // The player is re-read here because reaching ended or idle can stop playback.
        isPlaying.value = exoPlayer.isPlaying
    }
    override fun onIsPlayingChanged(playing: Boolean) { isPlaying.value = playing }
}
