package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/** Applies [state] to the layer as a uniform scale or as alpha, depending on [variant]. */
class GraphicsLayerUpdater(
    val state: State<Float>,
    val variant: Int,
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(layer: GraphicsLayerScope) {
        when (variant) {
            3, 4, 6 -> layer.alpha = state.value
            // The value is inverted, so a state of 0.25 gives alpha 0.75.
            5 -> layer.alpha = 1.0f - state.value
            else -> {
                // One value drives both axes, so the aspect ratio is kept. A value of 1.0 is
                // natural size.
                layer.scaleX = state.value
                layer.scaleY = state.value
            }
        }
    }
}
