/*
 * Layout policy that sizes itself from the constraints alone and measures none of the given
 * children. Mode 0 reports the minimum width and height. Any other mode reports the maximum size
 * on bounded axes and 0 on unbounded ones. Each mode attaches its own IntrinsicBlock placement
 * block.
 */
package app.layout;

import app.collections.EmptyMap;
import ui.layout.LayoutPolicy;
import ui.layout.LayoutResult;
import ui.layout.LayoutScope;
import ui.unit.PackedConstraints;

import java.util.List;

public final class MeasurePolicyByMode implements LayoutPolicy {
    /**
     * Uses mode 0, which takes the minimum constraint sizes.
     */
    public static final MeasurePolicyByMode MAX_SIZE = new MeasurePolicyByMode(0);
    /**
     * Uses mode 1, which takes the bounded maximum sizes.
     */
    public static final MeasurePolicyByMode MIN_SIZE = new MeasurePolicyByMode(1);

    public final int mode;

    public MeasurePolicyByMode(int mode) {
        this.mode = mode;
    }

    @Override
    public final LayoutResult measure(LayoutScope scope, List measurables, long constraints) {
        switch (this.mode) {
            case 0:
                {
                    int minWidth = PackedConstraints.minWidth(constraints);
                    int minHeight = PackedConstraints.minHeight(constraints);
                    IntrinsicBlock block = IntrinsicBlock.MAX_BLOCK;
                    return scope.layout(minWidth, minHeight, EmptyMap.INSTANCE, block);
                }
            default:
                {
                    // Example: bounded width 0..300 gives 300; an unbounded width gives 0 rather
                    // than Integer.MAX_VALUE.
                    int width = PackedConstraints.hasBoundedWidth(constraints) ? PackedConstraints.maxWidth(constraints) : 0;
                    int height = PackedConstraints.hasBoundedHeight(constraints) ? PackedConstraints.maxHeight(constraints) : 0;
                    IntrinsicBlock block = IntrinsicBlock.MIN_BLOCK;
                    return scope.layout(width, height, EmptyMap.INSTANCE, block);
                }
        }
    }
}
