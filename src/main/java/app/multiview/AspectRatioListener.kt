/*
 * Publishes the player's display aspect ratio into a Compose state each time the video size
 * changes.
 */
package app.multiview

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.VideoSize

internal class AspectRatioListener(private val aspectRatioState: MutableState<Float>) : Player.Listener {
    override fun onVideoSizeChanged(size: VideoSize) {
        // E.g. 1920x1080 at pixel ratio 1 gives about 1.78; zero height gives 0.
        aspectRatioState.value = if (size.height > 0) (size.width * size.pixelWidthHeightRatio) / size.height else 0f
    }
}
