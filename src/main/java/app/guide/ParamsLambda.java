/*
 * Function taking a composer and an Integer that replays one EpgScreenKt.NoProgramsMessage call
 * with a captured item count and spacing.
 */
package app.guide;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ParamsLambda implements Function2 {
    public final int $itemCount;
    public final float $spacing;
    public final int $$changed;

    /**
     * The constructor takes spacing first, but NoProgramsMessage receives the item count first.
     */
    public ParamsLambda(final float $spacing, final int $itemCount, final int $$changed) {
        this.$itemCount = $itemCount;
        this.$spacing = $spacing;
        this.$$changed = $$changed;
    }

    @Override
    public final Object invoke(Object $composer, final Object $changed) {
        final M.q_2 composer = (M.q_2)$composer;
        ((Integer)$changed).intValue();
        final int default$iv = M.d_2.e0($$changed | 0x1);
        EpgScreenKt.NoProgramsMessage(this.$itemCount, this.$spacing, composer, default$iv);
        return Unit.INSTANCE;
    }
}
