/*
 * Supplies one callable object whose behaviour depends on mode and on what payload holds. Modes 0
 * to 2 take a placement scope and place payload as a Placeable. Mode 0 places it at the negated
 * offsets. Mode 1 centers it inside a first by second box. Mode 2 places it relative to layout
 * direction. Any other mode takes a TextPointer: it builds the outline of the text between two
 * resolved offsets and appends it to payload's underlying path.
 */
package playback

import android.graphics.Matrix
import android.graphics.Path
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.layout.Placeable
import text.span.TextPointer
import kotlin.math.roundToInt

class OffsetLambda(
    @JvmField val first: Int,
    @JvmField val second: Int,
    @JvmField val mode: Int,
    @JvmField val payload: Any
) : (Any) -> Unit {

    /**
     * Fixes mode to 1, so the placeable is centered in a box of width first and height second.
     */
    constructor(first: Int, second: Int, layoutItem: Placeable) : this(first, second, 1, layoutItem)

    override fun invoke(arg: Any) = when (mode) {
        // Negating both values moves the placeable up and left by first and second.
        0 -> with(arg as Placeable.PlacementScope) { (payload as Placeable).place(-first, -second) }
        1 -> {
            val target = arg as Placeable.PlacementScope
            val layoutItem = payload as Placeable
            // Half the leftover space on each axis, rounded; for example, a box 100 wide and an
            // item 60 wide gives (100 - 60) / 2 = 20. An item wider than the box gives a negative
            // delta, so it overflows evenly on both sides.
            val deltaX = ((first - layoutItem.width) / 2f).roundToInt()
            val deltaY = ((second - layoutItem.height) / 2f).roundToInt()
            with(target) { layoutItem.place(deltaX, deltaY) }
        }
        2 -> {
            val target = arg as Placeable.PlacementScope
            val layoutItem = payload as Placeable
            // placeRelative mirrors the x position when the layout direction is right to left.
            with(target) { layoutItem.placeRelative(first, second) }
        }
        else -> {
            val pointer = arg as TextPointer
            val layout = pointer.layout
            // first and second are passed through the pointer's offset before the range check, so
            // the check applies to the resolved positions.
            val from = pointer.offset(first)
            val to = pointer.offset(second)
            val text = layout.text
            require(from in 0..to && to <= text.length) {
                "start($from) or end($to) is out of range [0..${text.length}], or start > end!"
            }
            val path = Path()
            val engine = layout.engine
            engine.layout.getSelectionPath(from, to, path)
            val verticalPadding = engine.verticalPadding
            // The outline is shifted only when there is padding and something to shift.
            if (verticalPadding != 0 && !path.isEmpty) {
                path.offset(0f, verticalPadding.toFloat())
            }
            val translation = Offset(0f, pointer.offsetY)
            val matrix = Matrix()
            // Moves the outline down by the pointer's vertical offset before it is merged into the
            // target path.
            matrix.setTranslate(translation.x, translation.y)
            path.transform(matrix)
            val skiaPath = (payload as AndroidPath).internalPath
            // Appends to the path that payload already holds rather than replacing it, so repeated
            // calls build up one combined shape.
            skiaPath.addPath(path, Offset.Zero.x, Offset.Zero.y)
        }
    }

}
