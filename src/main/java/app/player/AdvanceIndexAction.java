/*
 * Advances a shared position held in an L.g0_2 by one step, wrapping back to zero after the last
 * index of the list it was built with. Both branches do the same arithmetic, so mode only tells
 * instances apart.
 */
package app.player;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AdvanceIndexAction implements Function0 {

    public final List items;
    public final L.g0_2 indexState;

    // Selects which branch invoke() runs.
    public final int mode;

    public AdvanceIndexAction(List items, L.g0_2 indexState, int mode) {
        this.mode = mode;
        this.items = items;
        this.indexState = indexState;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                // For example, with three items and g() returning 2, i() receives (2 + 1) % 3 = 0.
                // An empty list makes the divisor zero and throws ArithmeticException.
                L.g0_2 s = this.indexState;
                // Moves to the next item and wraps around at the end of the list.
                s.i((s.g() + 1) % this.items.size());
                return Unit.INSTANCE;
            }
            default: {
                L.g0_2 s2 = this.indexState;
                s2.i((s2.g() + 1) % this.items.size());
                return Unit.INSTANCE;
            }
        }
    }
}
