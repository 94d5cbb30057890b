package app.home2

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsOffsetAction(val scale: Float, val offsetState: State<Float>) :
    Function1<GraphicsLayerScope, Unit> {
    override fun invoke(p1: GraphicsLayerScope) {
        // Scales both axes by the animated value. For example, 0.5 × 0.8 gives 0.4.
        val f = offsetState.value * scale
        p1.scaleX = f
        p1.scaleY = f
        // The pivot sits at the left edge, halfway down, so content shrinks toward the left.
        p1.transformOrigin = TransformOrigin(0f, 0.5f)
    }

}
