/*
 * Modifier node that measures its single child at a fraction of the incoming maximum width, height
 * or both. It then reports a layout exactly the child's measured size. Along each bounded axis it
 * chooses it, the scaled size is clamped into the incoming range and fixed as both min and max, so
 * the child gets an exact size. Unbounded axes, and the axis direction excludes, pass the incoming
 * constraints through unchanged.
 */
package app.layout;

import androidx.compose.ui.Modifier;
import app.collections.EmptyMap;
import app.common.PlacementBlock;
import app.player.ComposeHelpers;
import app.math.MathUtils;
import ui.layout.LayoutResult;
import ui.layout.LayoutScope;
import ui.layout.MeasurableChild;
import ui.layout.MeasuredChild;
import ui.node.MeasuringNode;
import ui.unit.PackedConstraints;

public final class FractionalFillNode extends Modifier.Node implements MeasuringNode {
    /**
     * A value of 1 leaves width unscaled and 2 leaves height unscaled; any other value scales both
     * axes.
     */
    public int direction;
    public float fraction;

    @Override
    public final LayoutResult measure(LayoutScope scope, MeasurableChild measurable, long constraints) {
        int maxWidth;
        int maxHeight;
        int minWidth;
        int minHeight;
        // An unbounded maximum (Integer.MAX_VALUE) cannot be scaled, so that axis is passed
        // through as is. Example: maxWidth 400, minWidth 0, fraction 0.5 gives an exact width of
        // 200.
        if (PackedConstraints.maxWidth(constraints) != Integer.MAX_VALUE && this.direction != 1) {
            // Clamping keeps the result within the incoming range; a fraction of 0 on min 50, max
            // 400 still yields 50.
            maxWidth = MathUtils.coerceIn(Math.round(PackedConstraints.maxWidth(constraints) * this.fraction), PackedConstraints.minWidth(constraints), PackedConstraints.maxWidth(constraints));
            minWidth = maxWidth;
        } else {
            maxWidth = PackedConstraints.maxWidth(constraints);
            minWidth = PackedConstraints.minWidth(constraints);
        }
        if (PackedConstraints.maxHeight(constraints) != Integer.MAX_VALUE && this.direction != 2) {
            maxHeight = MathUtils.coerceIn(Math.round(PackedConstraints.maxHeight(constraints) * this.fraction), PackedConstraints.minHeight(constraints), PackedConstraints.maxHeight(constraints));
            minHeight = maxHeight;
        } else {
            maxHeight = PackedConstraints.maxHeight(constraints);
            minHeight = PackedConstraints.minHeight(constraints);
        }
        MeasuredChild placeable = measurable.measure(ComposeHelpers.Constraints(minWidth, maxWidth, minHeight, maxHeight));
        // The node reports the child's own size with no alignment lines, so a child that ignores
        // the constraints sets the node's size.
        return scope.layout(placeable.width, placeable.height, EmptyMap.INSTANCE, new PlacementBlock(placeable, 9));
    }
}
