/*
 * After 12 seconds, if the mpv engine's position is still zero or less, it clears the loading flag
 * and emits an error text. That text is the unavailable message for enigma2 streams and the
 * timeout message otherwise.
 */
package app.player2

import com.brivetor.app.R
import kotlinx.coroutines.delay

suspend fun TimeoutCheckJob(owner: LivePlayer, streamUrl: String) {
        delay(12_000)
        if ((owner.mpv as MpvEngine).positionMs <= 0L) {
            owner.loading.value = false
            owner.errorMessage.tryEmit(
                owner.context.getString(
                    if (streamUrl.startsWith("enigma2:")) R.string.player2_error_stream_unavailable
                    else R.string.player2_error_stream_timeout
                )
            )
        }
}
