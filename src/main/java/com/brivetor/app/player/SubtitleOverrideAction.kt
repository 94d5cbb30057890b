/*
 * Turns subtitles on with one chosen text track, then closes the VOD playback menu overlay.
 */
package com.brivetor.app.player

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

internal class SubtitleOverrideAction(
    private val player: ExoPlayer,
    private val trackOverride: TrackSelectionOverride,
    private val activity: PlayerActivity
) : () -> Unit {
    override fun invoke() {
        // Enabling the text type undoes the disable set when subtitles were turned off, so the new
        // override can take effect.
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
            .addOverride(trackOverride)
            .build()
        activity.hideVodPlaybackMenuOverlay()
    }
}
