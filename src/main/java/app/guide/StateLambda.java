/*
 * Zero-argument callback over a v.y_2 state. Kind 0 returns the result of h() itself; any other
 * kind returns a Pair of two indexes read from h().j.
 */
package app.guide;

import java.util.List;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;

public final class StateLambda implements Function0 {
    public final int kind;
    public final v.y_2 $state;

    public StateLambda(final v.y_2 $state, final int kind) {
        this.kind = kind;
        this.$state = $state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.$state.h();
            default: {
                final Object visibleItems = this.$state.h().j;
                final v.q_2 first = (v.q_2)p3.o_2.J0((List)visibleItems);
                // Each side is the a_3 of the J0 or S0 result, or 0 when that result is null, so
                // both null yields (0, 0).
                final Integer firstIndex = first != null ? first.a_3 : 0;
                final v.q_2 last = (v.q_2)p3.o_2.S0((List)visibleItems);
                final Integer lastIndex = last != null ? last.a_3 : 0;
                return new Pair(firstIndex, lastIndex);
            }
        }
    }
}
