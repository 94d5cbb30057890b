/*
 * Returns the brush's alpha for kind 0, otherwise the brush itself.
 */
package app.ui.brush

class BrushFunction(private val brush: Brush, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> brush.alpha
        else -> brush
    }
}
