/*
 * Passes its stored ChannelItem to a Function1 when invoked. Both branches call the callback with
 * the same item, so mode only tells instances apart and every value behaves the same.
 */
package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ItemClickAction implements Function0 {

    public final Function1 callback;
    public final ChannelItem item;

    public final int mode;

    public ItemClickAction(Function1 callback, ChannelItem item, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                this.callback.invoke(this.item);
                return Unit.INSTANCE;
            }
            default: {
                this.callback.invoke(this.item);
                return Unit.INSTANCE;
            }
        }
    }
}
