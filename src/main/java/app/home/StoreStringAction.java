/*
 * Stores a string received at call time into one of the PendingBackdrop fields and returns Unit.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kinds 0 and 1 both write current, and every other kind writes initial.
 */
public final class StoreStringAction implements Function1 {
    public final int kind;
    public final PendingBackdrop state;

    public StoreStringAction(PendingBackdrop state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object argument) {
        // A non-String argument throws ClassCastException, while null is stored as it is.
        String value = (String) argument;
        switch (this.kind) {
            case 0:
                this.state.current = value;
                return Unit.INSTANCE;
            case 1:
                this.state.current = value;
                return Unit.INSTANCE;
            default:
                this.state.initial = value;
                return Unit.INSTANCE;
        }
    }
}
