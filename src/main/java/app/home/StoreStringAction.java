package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kinds 0 and 1 both write current, and every other kind writes initial.
 */
public final class StoreStringAction implements Function1 {
    public final int kind;
    public final PendingBackdrop state;

    public StoreStringAction(PendingBackdrop toggleState, int kind) {
        this.kind = kind;
        this.state = toggleState;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-String argument throws ClassCastException, while null is stored unchanged.
        String str = (String) obj;
        switch (this.kind) {
            case 0:
                this.state.current = str;
                return Unit.INSTANCE;
            case 1:
                this.state.current = str;
                return Unit.INSTANCE;
            default:
                this.state.initial = str;
                return Unit.INSTANCE;
        }
    }
}
