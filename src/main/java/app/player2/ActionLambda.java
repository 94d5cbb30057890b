/*
 * Captures the arguments of one of three composable calls and replays them when invoked with a
 * composer and an Integer. Each constructor fixes variant and spreads its parameters over the same
 * Object fields, so a field's runtime type depends on which constructor ran. invoke switches on
 * variant and casts the fields back in the order the target call expects. Variant 2 replays
 * LazyJvmKt.SortOrderBar, variant 1 replays SourceRows.SourceItemRow and variant 0 replays
 * PlayerControls.ItemHeader.
 */
package app.player2;

import app.detail.LazyJvmKt;
import app.catalog.ContentSortOrder;
import app.catalog.EpgProgram;
import app.common.SourceRows;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that calls one of three composables again with its saved arguments.
 */
public final class ActionLambda implements Function2 {
    /**
     * Set by the constructor to 0, 1 or 2; any value other than 1 or 2 would take the ItemHeader
     * branch.
     */
    public final int variant;
    /**
     * Holds an EpgProgram for variant 0, a String for variant 1 and a ContentSortOrder for variant
     * 2.
     */
    public final Object primary;
    public final Function0 onClick;
    /**
     * Holds a d0.p_2 for variants 0 and 2 but a Y.o_2 for variant 1.
     */
    public final Object target;
    public final Object extra;
    /**
     * Holds a String for variants 0 and 1 but a Y.o_2 for variant 2, so each cast in invoke has to
     * follow the variant.
     */
    public final Object secondary;
    public final int changed;
    public final int defaults;

    public ActionLambda(ContentSortOrder primary, Function0 onClick, d0.p_2 target, Function0 extra, Y.o_2 secondary, int changed, int defaults) {
        this.variant = 2;
        this.primary = primary;
        this.onClick = onClick;
        this.target = target;
        this.extra = extra;
        this.secondary = secondary;
        this.changed = changed;
        this.defaults = defaults;
    }

    public ActionLambda(EpgProgram primary, String secondary, Function0 onClick, Function0 extra, d0.p_2 target, int changed, int defaults) {
        this.variant = 0;
        this.primary = primary;
        this.secondary = secondary;
        this.onClick = onClick;
        this.extra = extra;
        this.target = target;
        this.changed = changed;
        this.defaults = defaults;
    }

    public ActionLambda(String secondary, String primary, Function0 onClick, String extra, Y.o_2 target, int changed, int defaults) {
        this.variant = 1;
        this.secondary = secondary;
        this.primary = primary;
        this.onClick = onClick;
        this.extra = extra;
        this.target = target;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch (this.variant) {
            case 1: {
                final M.q_2 composer = (M.q_2) arg0;
                ((Integer) arg1).intValue();
                // The saved changed value gets its lowest bit set before it goes to M.d_2.e0; for
                // example, 6 becomes 7.
                final int changedFlags = M.d_2.e0(this.changed | 0x1);
                SourceRows.SourceItemRow((String) secondary, (String) primary, onClick, (String) extra, (Y.o_2) target, composer, changedFlags, this.defaults);
                return Unit.INSTANCE;
            }
            case 2: {
                final M.q_2 composer2 = (M.q_2) arg0;
                ((Integer) arg1).intValue();
                final int updateChangedFlags = M.d_2.e0(this.changed | 0x1);
                final Y.o_2 modifier = (Y.o_2) this.secondary;
                final int f = this.defaults;
                LazyJvmKt.SortOrderBar((ContentSortOrder) primary, onClick, (d0.p_2) target, (Function0) extra, modifier, composer2, updateChangedFlags, f);
                return Unit.INSTANCE;
            }
            default: {
                final M.q_2 composer3 = (M.q_2) arg0;
                ((Integer) arg1).intValue();
                final int changedFlags2 = M.d_2.e0(this.changed | 0x1);
                final d0.p_2 focusTarget = (d0.p_2) this.target;
                final int f2 = this.defaults;
                PlayerControls.ItemHeader((EpgProgram) primary, (String) secondary, onClick, (Function0) extra, focusTarget, composer3, changedFlags2, f2);
                return Unit.INSTANCE;
            }
        }
    }
}
