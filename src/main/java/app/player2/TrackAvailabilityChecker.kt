package app.player2

import androidx.media3.common.C
import androidx.media3.common.Tracks
import com.brivetor.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Twelve seconds after a stream starts, clears the loading flag and shows an error message
 *  if the player is not playing, or if it has a video track while the stream is not confirmed.
 *  Enigma2 streams get their own message. */
class TrackAvailabilityChecker(val livePlayer: LivePlayer, val streamUrl: String) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The check runs once, twelve seconds after start, and is not repeated.
        delay(12000L)
        // Stays false when there is no player or no track groups.
        var hasVideo = false
        val player = livePlayer.player
        if (player != null) {
            val tracks = player.getCurrentTracks()
            if (tracks != null) {
                val groups = tracks.groups
                if (groups != null && !groups.isEmpty()) {
                    val iterator = groups.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().type == C.TRACK_TYPE_VIDEO) {
                            hasVideo = true
                            break
                        }
                    }
                }
            }
        }
        // The player is read again after the track scan.
        val currentPlayer = livePlayer.player
        // && binds tighter than ||. The error shows with no player, when not playing, or when
        // there is video and the stream is unconfirmed.
        if (currentPlayer == null || !currentPlayer.isPlaying() || !livePlayer.streamState.firstFrameRendered && hasVideo) {
            livePlayer.isLoading.value = false
            // The prefix match is case-sensitive.
            val messageRes = if (streamUrl.startsWith("enigma2:")) R.string.player2_error_stream_unavailable else R.string.player2_error_stream_timeout
            val message = livePlayer.context.getString(messageRes)
            livePlayer.errorMessage.value = message
        }
    }
}
