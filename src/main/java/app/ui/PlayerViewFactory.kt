/*
 * Supplies the callbacks for showing an ExoPlayer in a PlayerView. The mode given at construction
 * decides whether invoke inflates a new view, rebinds an existing one, or returns a release
 * callback for a disposable effect.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.home2.ReleaseCallback
import app.ui.compose.disableFocusTree
import com.brivetor.app.R

class PlayerViewFactory : Function1<Any?, Any?> {
    val player: ExoPlayer
    val mode: Int

    constructor(player: ExoPlayer, mode: Int) {
        this.mode = mode
        this.player = player
    }

    override fun invoke(arg: Any?): Any? {
        when (mode) {
            0 -> {
                val context = arg as Context
                // The view is inflated without a parent; its built-in controller is turned off and
                // its focus tree disabled before it is returned.
                val view = LayoutInflater.from(context).inflate(R.layout.home_playe_view, null) as PlayerView
                view.player = this.player
                view.useController = false
                disableFocusTree(view)
                return view
            }

            1 -> {
                // The player is set again on each call, and zoom resize fills the view while
                // keeping the aspect ratio by cropping.
                val view = arg as PlayerView
                view.player = this.player
                view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                return Unit
            }

            2 -> {
                val scope = arg as DisposableEffectScope
                // Modes 2 and 3 differ only in the last argument passed to ReleaseCallback.
                return ReleaseCallback(scope, this.player, 1)
            }

            3 -> {
                val scope = arg as DisposableEffectScope
                return ReleaseCallback(scope, this.player, 0)
            }

            else -> {
                // Same as mode 1.
                val view = arg as PlayerView
                view.player = this.player
                view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                return Unit
            }
        }
    }

}
