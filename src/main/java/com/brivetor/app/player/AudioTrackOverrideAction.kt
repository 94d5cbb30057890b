/*
 * Selects one audio track on the player, then closes the VOD playback menu overlay.
 */
package com.brivetor.app.player

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

internal class AudioTrackOverrideAction(
    private val player: ExoPlayer,
    private val trackOverride: TrackSelectionOverride,
    private val activity: PlayerActivity
) : () -> Unit {
    override fun invoke() {
        // Clearing earlier audio overrides first leaves only this one for audio, while other track
        // types keep theirs.
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
            .addOverride(trackOverride)
            .build()
        activity.hideVodPlaybackMenuOverlay()
    }
}
