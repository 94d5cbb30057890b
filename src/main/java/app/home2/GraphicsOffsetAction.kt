/*
 * Scales a graphics layer uniformly by the animated value times the fixed scale, pivoting at the
 * vertical middle of its left edge.
 */
package app.home2

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsOffsetAction(val scale: Float, val animatedScale: State<Float>) :
    Function1<GraphicsLayerScope, Unit> {
    override fun invoke(layer: GraphicsLayerScope) {
        val factor = animatedScale.value * scale
        layer.scaleX = factor
        layer.scaleY = factor
        layer.transformOrigin = TransformOrigin(0f, 0.5f)
    }

}
