/*
 * Connects a tile's player to Compose. PlayerViewBinder adds an AspectRatioListener to the tile's
 * player while the effect is active and removes that same instance on dispose. PlayerViewUpdater
 * reattaches the player and sets fit resize mode on an existing view on each update.
 */
package app.multiview

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

class PlayerViewBinder(
    private val tile: Tile,
    private val aspectRatio: MutableState<Float>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val listener = AspectRatioListener(aspectRatio)
        tile.player.addListener(listener)
        return scope.onDispose {
            tile.player.removeListener(listener)
        }
    }
}

// Keeps an existing PlayerView attached to the tile's player
class PlayerViewUpdater(
    private val tile: Tile,
    private val aspectRatio: MutableState<Float>
) : (PlayerView) -> Unit {
    override fun invoke(view: PlayerView) {
        val player = tile.player
        // The player is assigned only when it differs, which avoids reattaching the same player on
        // every update.
        if (view.player !== player) {
            view.player = player
        }
        view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        // Layout is requested only once a positive aspect ratio has been stored.
        if (aspectRatio.value > 0.0f) {
            view.requestLayout()
        }
    }
}
