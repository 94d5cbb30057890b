/*
 * Re-runs ListGroup for a given Composer with the VodItem, header, command, icon, modifier, show
 * flag and dismiss slot captured at construction. Only the first change mask is adjusted: bit 0 is
 * set and the result goes through updateChangedFlags, while $$changed1 is forwarded unchanged.
 */
package app.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PagerActionHandler implements Function2 {
    public final int $$changed;
    public final int $$changed1;
    public final Modifier $action;
    public final Function2 $command;
    public final Function2 $dismiss;
    public final Function2 $header;
    public final Function2 $icon;
    public final boolean $show;
    /**
     * The VodItem given to ListGroup as its first argument.
     */
    public final VodItem $styleManager;


    public PagerActionHandler(VodItem styleManager, Function2 header, Function2 command, Function2 icon, Modifier modifier, boolean z, Function2 dismiss, int i, int i2) {
        this.$styleManager = styleManager;
        this.$header = header;
        this.$command = command;
        this.$icon = icon;
        this.$action = modifier;
        this.$show = z;
        this.$dismiss = dismiss;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // For example, a captured $$changed of 4 is passed in as 5 before updateChangedFlags.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        boolean z = this.$show;
        LazyJvmKt.ListGroup(this.$styleManager, this.$header, this.$command, this.$icon, this.$action, z, this.$dismiss, composer, changedFlags, this.$$changed1);
        return Unit.INSTANCE;
    }
}
