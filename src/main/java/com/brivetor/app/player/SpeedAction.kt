/*
 * Sets the player's playback speed to a fixed value, then closes the VOD playback menu overlay.
 */
package com.brivetor.app.player

import androidx.media3.exoplayer.ExoPlayer

internal class SpeedAction(
    private val player: ExoPlayer,
    private val speed: Float,
    private val activity: PlayerActivity
) : () -> Unit {
    override fun invoke() {
        player.setPlaybackSpeed(speed)
        activity.hideVodPlaybackMenuOverlay()
    }
}
