package app.player2

import android.media.MediaPlayer
import com.brivetor.app.R
import kotlin.jvm.internal.Ref

class PlayerErrorListener(val state: PlayerViewModel, val backend: MediaPlayer, val value: Ref.BooleanRef) : MediaPlayer.OnErrorListener {
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        state.handleMediaError(
            this.backend,
            this.value,
            "ANDROID_MEDIA_PLAYER_" + what + '_' + extra,
            "what=" + what + ", extra=" + extra,
            R.string.error_generic_player_error
        )
        // Returning true marks the error handled, so MediaPlayer does not also call its completion
        // listener.
        return true
    }
}
