/*
 * Turns subtitles off and closes the VOD playback menu overlay.
 */
package com.brivetor.app.player

import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer

internal class SubtitlesOffAction(
    private val player: ExoPlayer,
    private val activity: PlayerActivity
) : () -> Unit {
    override fun invoke() {
        // Text overrides are cleared and the text type disabled, so a later subtitle choice must
        // enable it again.
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
            .build()
        activity.hideVodPlaybackMenuOverlay()
    }
}
