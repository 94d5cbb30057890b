/*
 * Provides two e_2 variants selected by kind. The constructor builds one A_2 value, through d_2.o
 * with a u_2 curve for kind 1 and through d_2.n otherwise. Method b returns that value cast by
 * kind, and method a computes a target offset from an item's offset and size inside a container.
 */
package app.ui;

import o.A_2;
import o.d_2;
import o.e0_2;
import o.k_2;
import o.u_2;
import o.y0_2;
import r.e_2;

public final class MotionSpec implements e_2 {
    public final int kind;
    public final A_2 spec;

    public MotionSpec(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.spec = d_2.o(125, 0, new u_2(0.25f, 0.1f, 0.25f), 2);
                return;
            default:
                this.spec = d_2.n(0.95f, 180.0f, null, 4);
                return;
        }
    }

    @Override
    public final float a(float offset, float size, float containerSize) {
        switch (this.kind) {
            case 0:
                // Returns 0 for a non-positive container or size. Otherwise, with offset 100, size
                // 50 and container 1000, the result is 100 + 25 - 420 = -295.
                if (containerSize <= 0.0f || size <= 0.0f) {
                    return 0.0f;
                }
                return (size / 2.0f) + offset + ((-containerSize) * 0.42f);
            default:
                // Equals the size, apart from float rounding.
                float abs = Math.abs((size + offset) - offset);
                float distance = (0.3f * containerSize) - (0.0f * abs);
                // Pulls the shift back so the item fits. With container 1000 and size 800, the
                // distance of 300 leaves 700 < 800, so the distance becomes 200 and the result is
                // offset - 200. Size 100 keeps 300.
                if (abs <= containerSize) {
                    float remaining = containerSize - distance;
                    if (remaining < abs) {
                        distance = containerSize - abs;
                    }
                }
                return offset - distance;
        }
    }

    @Override
    public final k_2 b() {
        // The cast here must match the object the constructor built for the same kind.
        switch (this.kind) {
            case 0:
                return (e0_2) this.spec;
            default:
                return (y0_2) this.spec;
        }
    }
}
