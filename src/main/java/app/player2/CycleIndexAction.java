/*
 * Advances an index through a list and wraps around at the end; both variant branches perform the
 * identical step.
 */
package app.player2;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CycleIndexAction implements Function0 {
    public final int variant;
    public final List items;
    public final M.f0_2 index;

    public CycleIndexAction(final List items, final M.f0_2 index, final int variant) {
        this.variant = variant;
        this.items = items;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default: {
                final M.f0_2 index = this.index;
                // The value from h() plus one, modulo the list size, goes to i(): with 3 items, 2
                // becomes 0. An empty list makes the modulo throw ArithmeticException.
                index.i((index.h() + 1) % this.items.size());
                return Unit.INSTANCE;
            }
            case 0: {
                final M.f0_2 index2 = this.index;
                index2.i((index2.h() + 1) % this.items.size());
                return Unit.INSTANCE;
            }
        }
    }
}
