/*
 * Listens for track changes on an ExoPlayer and, when several video groups are offered, overrides
 * track selection to force the tallest video track.
 */
package app.ui

import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

private class HighestResolutionTrackSelector(
    private val player: ExoPlayer,
) : Player.Listener {

    override fun onTracksChanged(tracks: Tracks) {
        // With more than one video group, pin the tallest track of the
        // tallest group unless it is already selected.
        val groups = tracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }
        if (groups.size < 2) return
        // Each group is ranked by its tallest track; on a tie, maxByOrNull keeps the first group
        // in list order.
        val group = groups.maxByOrNull { group ->
            (0 until group.length).maxOf { group.getTrackFormat(it).height }
        } ?: return
        val track = (0 until group.length).maxByOrNull {
            group.getTrackFormat(it).height
        } ?: 0
        val format = group.getTrackFormat(track)
        // Without this check, every callback would rebuild the parameters even while the tallest
        // track is already playing.
        if (group.isTrackSelected(track)) return
        Log.i(
            "TrailerPick",
            "choosing ${format.width}x${format.height} over the smaller copy",
        )
        // buildUpon keeps all other parameters, and setOverrideForType replaces any earlier
        // override for the video type.
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, track))
            .build()
    }
}
