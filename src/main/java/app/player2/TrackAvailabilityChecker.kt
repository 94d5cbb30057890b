package app.player2

import androidx.media3.common.Tracks
import com.brivetor.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Twelve seconds after a stream starts, clears the loading flag and shows an error message
 *  if the player is not playing, or if it has a video track while the stream is not confirmed.
 *  Enigma2 streams get their own message. */
class TrackAvailabilityChecker(val playerViewModel: LivePlayer, val streamUrl: String) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The check runs once, twelve seconds after start, and is not repeated.
        delay(12000L)
        val vm = playerViewModel
        // Stays false when there is no player or no track groups.
        var hasVideo = false
        val player = vm.player
        if (player != null) {
            val tracks = player.getCurrentTracks()
            if (tracks != null) {
                val tracks2 = tracks.groups
                if (tracks2 != null && !tracks2.isEmpty()) {
                    val it = tracks2.iterator()
                    while (it.hasNext()) {
                        // 2 is the video track type
                        if (it.next().type == 2) {
                            hasVideo = true
                            break
                        }
                    }
                }
            }
        }
        // The player is read again after the track scan.
        val player2 = vm.player
        // && binds tighter than ||. The error shows with no player, when not playing, or when
        // there is video and the stream is unconfirmed.
        if (player2 == null || !player2.isPlaying() || !vm.streamState.firstFrameRendered && hasVideo) {
            vm.isLoading.value = false
            // The prefix match is case-sensitive.
            val messageRes = if (streamUrl.startsWith("enigma2:")) R.string.player2_error_stream_unavailable else R.string.player2_error_stream_timeout
            val message = vm.context.getString(messageRes)
            vm.errorMessage.value = message
        }
    }
}
