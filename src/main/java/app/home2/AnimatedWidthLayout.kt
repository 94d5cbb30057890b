/*
 * Measures one child at a width interpolated between a collapsed and an expanded size by a
 * progress value, and places it at the top-left.
 */
package app.home2

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints

private fun androidx.compose.ui.layout.MeasureScope.animatedWidthMeasure(
    measurable: Measurable,
    constraints: Constraints,
    collapsedSize: Int,
    expandedSize: Int,
    transitionProgress: () -> Float,
): MeasureResult {
    val range = expandedSize - collapsedSize
    // Progress 0 gives collapsedSize and 1 gives expandedSize; for example, 100 to 300 at 0.5
    // gives 200, with fractions truncated by toInt.
    val animatedWidth = (collapsedSize + range * transitionProgress()).toInt()
    val placeable = measurable.measure(
        constraints.copy(minWidth = animatedWidth, maxWidth = animatedWidth),
    )
    return layout(placeable.width, placeable.height) {
        placeable.place(0, 0)
    }
}
