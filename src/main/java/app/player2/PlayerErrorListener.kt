/*
 * Passes every MediaPlayer error to the view model's shared handler with a code built from what
 * and extra; for example, what=1 and extra=-5 give ANDROID_MEDIA_PLAYER_1_-5.
 */
package app.player2

import android.media.MediaPlayer
import com.brivetor.app.R
import kotlin.jvm.internal.Ref

class PlayerErrorListener(val viewModel: PlayerViewModel, val player: MediaPlayer, val released: Ref.BooleanRef) : MediaPlayer.OnErrorListener {
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        viewModel.handleMediaError(
            this.player,
            this.released,
            "ANDROID_MEDIA_PLAYER_" + what + '_' + extra,
            "what=" + what + ", extra=" + extra,
            R.string.error_generic_player_error
        )
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true
    }
}
