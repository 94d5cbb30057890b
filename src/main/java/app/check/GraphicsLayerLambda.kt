/*
 * GraphicsLayerLambda applies animated values to a graphics layer. Case 0 sets alpha and a uniform
 * scale, and the other case multiplies scale by the alpha value instead of setting alpha.
 */
package app.check

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

class GraphicsLayerLambda(
	val alpha: State<Float>,
	val scale: State<Float>,
	val caseIndex: Int,
) : Function1<Any?, Any?> {
	override fun invoke(argument: Any?): Any? {
		return when (caseIndex) {
			0 -> {
				val layer = argument as GraphicsLayerScope
				layer.alpha = alpha.value
				layer.scaleX = scale.value
				layer.scaleY = scale.value
				Unit
			}
			else -> {
				val layer = argument as GraphicsLayerScope
				// For example, scale 1.0 and alpha 0.5 give scaleX and scaleY of 0.5.
				layer.scaleX = scale.value * alpha.value
				layer.scaleY = scale.value * alpha.value
				// Scale from the left edge, vertically centred.
				layer.transformOrigin = TransformOrigin(0.0f, 0.5f)
				Unit
			}
		}
	}
}
