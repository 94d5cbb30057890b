package app.player2

import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.brivetor.app.R
import kotlinx.coroutines.delay

@androidx.media3.common.util.UnstableApi
private suspend fun PlayerViewModel.noPictureWatchdog(
    target: ExoPlayer,
    sessionItem: MediaItem,
    sessionMediaUrl: String,
) {
    // The decoder gets six seconds to produce a picture before this run judges it.
    delay(6000L)
    // Cleared before any early return, so no watchdog appears pending afterwards.
    watchdogJob = null

    // Only act while this attempt is still the current one.
    if (releasing || released) return
    // A different player instance, media item or stream URL means this run is stale.
    if (currentPlayer() !== target ||
        target.currentMediaItem != sessionItem ||
        uiState.value.streamUrl != sessionMediaUrl
    ) {
        return
    }

    // The picture counts as missing only when the player is ready, meant to
    // play, has video enabled and has a video track selected.
    val videoFormat = currentPlayer()?.videoFormat
    val absent = when {
        target.playbackState != Player.STATE_READY ->
            false
        !target.playWhenReady ->
            false
        target.trackSelectionParameters.disabledTrackTypes
            .contains(C.TRACK_TYPE_VIDEO) -> false
        else -> target.currentTracks.groups.any {
            it.type == C.TRACK_TYPE_VIDEO && it.isSelected
        }
    }
    if (!absent) return

    Log.w(
        "PlayerEngine",
        "no picture after 6s though the " +
            "player says it is playing: ${videoFormat?.sampleMimeType} " +
            "${videoFormat?.codecs} ${videoFormat?.width}x${videoFormat?.height}",
    )
    // A started fallback-decoder retry ends this run. The error shows only when no retry was made.
    if (retryWithFallbackDecoder("no picture from the device's decoder", likelyHardware = false)) return
    uiState.value = uiState.value.copy(
        errorMessage = context.getString(R.string.error_no_video_output),
    )
}
