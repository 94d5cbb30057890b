package app.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Both class id branches do the same thing: pass $playable to $onWatch.
 */
public final class ItemActionRunner implements Function0 {
    public final Function1 $onWatch;
    public final VodItem $playable;
    public final int $r8$classId;

    public ItemActionRunner(Function1 function1, VodItem vodItem, int i) {
        this.$r8$classId = i;
        this.$onWatch = function1;
        this.$playable = vodItem;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                this.$onWatch.invoke(this.$playable);
                return Unit.INSTANCE;
            default:
                this.$onWatch.invoke(this.$playable);
                return Unit.INSTANCE;
        }
    }
}
