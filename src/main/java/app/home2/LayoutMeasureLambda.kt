/*
 * Bundles unrelated three-argument callbacks behind one class, picked by kind: two Compose measure
 * blocks, forwarding a Throwable to ScreenCallbacks, building a RecordingActionHandler, and
 * calling a captured action. Each branch casts its arguments and the captured value to the types
 * that branch needs, so the caller must pair kind with matching values or the casts throw.
 */
package app.home2

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.State
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import app.player2.PlaceableLayoutBlock
import app.recording.settings.RecordingActionHandler
import app.settings.ScreenCallbacks

class LayoutMeasureLambda(
    private val kind: Int,
    private val captured: Any?
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p4: Any?): Any? {
        return when (kind) {
            0 -> {
                val measureScope = p1 as MeasureScope
                val measurable = p2 as Measurable
                val constraints = p4 as Constraints
                val contentPadding = (captured as State<Dp>).value
                val density = with(measureScope) { contentPadding.roundToPx() }
                val minWidth = constraints.minWidth
                val maxWidth = constraints.maxWidth
                // The padding in pixels is clamped into the width bounds, e.g. 48 px with bounds
                // 0..40 gives 40, and the child is then measured at exactly that width.
                val containerSize = density.coerceIn(minWidth, maxWidth)
                val placeable = measurable.measure(constraints.copy(minWidth = containerSize, maxWidth = containerSize))
                val width = placeable.width
                val height = placeable.height
                val block = PlaceableLayoutBlock(placeable, 2)
                measureScope.layout(width, height, emptyMap(), block)
            }

            1 -> {
                val measureScope = p1 as MeasureScope
                val measurable = p2 as Measurable
                val constraints = p4 as Constraints
                val loadingSize = constraints.maxHeight.toFloat()
                val ratio = (captured as Animatable<Float, *>).value
                // Height is the max height scaled by the animated ratio and truncated, e.g. 600 ×
                // 0.25 gives 150, and the child gets exactly that height.
                val loadingContainerSize = (loadingSize * ratio).toInt()
                val placeable = measurable.measure(constraints.copy(minHeight = loadingContainerSize, maxHeight = loadingContainerSize))
                val width = placeable.width
                val height = placeable.height
                val block = PlaceableLayoutBlock(placeable, 3)
                measureScope.layout(width, height, emptyMap(), block)
            }

            2 -> {
                val retryAction = captured as ScreenCallbacks
                retryAction.invoke(p1 as Throwable?)
                Unit
            }

            3 -> {
                val itemAction = captured as U4.h_2
                val itemData = p4
                // Returns the handler built from the third argument and the captured action; the
                // second argument is not used in this branch.
                RecordingActionHandler(itemData, itemAction, p1 as a5.f_2, 1)
            }

            else -> {
                val errorAction = captured as b5.h_2
                errorAction.c()
                Unit
            }
        }
    }
}
