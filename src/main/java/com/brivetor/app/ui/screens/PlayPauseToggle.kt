/*
 * Toggles playback: pauses if the player is playing, otherwise calls play.
 */
package com.brivetor.app.ui.screens

import androidx.media3.exoplayer.ExoPlayer

private class PlayPauseToggle(private val exoPlayer: ExoPlayer) : () -> Unit {
    override fun invoke() {
        if (exoPlayer.isPlaying) exoPlayer.pause() else exoPlayer.play()
    }
}
