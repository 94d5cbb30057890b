/*
 * Zero-argument action that passes its stored VodItem to onWatch and returns Unit.
 */
package app.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Both kind branches do the same thing: pass playable to onWatch.
 */
public final class ItemActionRunner implements Function0 {
    /**
     * Called again on every invoke, so invoking the runner twice fires the callback twice with the
     * same item.
     */
    public final Function1 onWatch;
    public final VodItem playable;
    public final int kind;

    public ItemActionRunner(Function1 onWatch, VodItem playable, int kind) {
        this.kind = kind;
        this.onWatch = onWatch;
        this.playable = playable;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.onWatch.invoke(this.playable);
                return Unit.INSTANCE;
            default:
                this.onWatch.invoke(this.playable);
                return Unit.INSTANCE;
        }
    }
}
