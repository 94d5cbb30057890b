/*
 * Click action that passes its stored TrackOption to onSelect. Both variant branches do exactly
 * the same thing, so the variant value does not change behaviour.
 */
package app.player2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ItemSelectAction implements Function0 {
    public final int variant;
    public final Function1 onSelect;
    public final TrackOption option;

    /**
     * option is captured at construction, so every click passes that same object.
     */
    public ItemSelectAction(final Function1 onSelect, final TrackOption option, final int variant) {
        this.variant = variant;
        this.onSelect = onSelect;
        this.option = option;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default: {
                // Returns Unit whatever onSelect returns.
                this.onSelect.invoke(this.option);
                return Unit.INSTANCE;
            }
            case 0: {
                this.onSelect.invoke(this.option);
                return Unit.INSTANCE;
            }
        }
    }
}
