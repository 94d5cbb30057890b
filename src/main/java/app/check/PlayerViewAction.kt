/*
 * Acts as one callback whose kind picks the job: kind 0 inflates a PlayerView and binds the
 * ExoPlayer, kind 1 and any unlisted kind rebind an existing view, and kinds 2 and 3 build a
 * PlayerDisposableEffect with flag 1 or 0. Each branch casts value to the type it needs, so a
 * mismatched argument throws ClassCastException.
 */
package app.check

import android.content.Context
import android.view.LayoutInflater
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.home.PlayerDisposableEffect
import app.ui.screen.applyFocusRestriction

public class PlayerViewAction(private final val player: ExoPlayer, public final val kind: Int) : (Any) -> Any {
    override operator fun invoke(value: Any): Any {
        var result: Any
        when (this.kind) {
            0 -> {
                val context = value as Context
                val view = LayoutInflater.from(context).inflate(2131427364, null) as PlayerView
                view.setPlayer(this.player)
                view.setUseController(false)
                applyFocusRestriction(view)
                // Kind 0 returns the new view, while the other view kinds return Unit.
                result = view
            }
            1 -> {
                val view = value as PlayerView
                view.setPlayer(this.player)
                view.setResizeMode(4)
                result = Unit
            }
            2 -> {
                result = PlayerDisposableEffect(value as DisposableEffectScope, this.player, 1)
            }
            3 -> {
                result = PlayerDisposableEffect(value as DisposableEffectScope, this.player, 0)
            }
            else -> {
                val view = value as PlayerView
                view.setPlayer(this.player)
                view.setResizeMode(4)
                result = Unit
            }
        }
        return result
    }
}
