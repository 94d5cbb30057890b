/*
 * One no-argument callback type with two behaviours. Kinds 0, 1 and 2 run a stored Function0 only
 * when the flag is true. Any other kind hands the negated flag to a stored Function1.
 */
package app.player2;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Runs the callback when the flag is set; kind 3 passes the inverted flag to a one-argument callback. */
public final class ConditionalCallback implements Function0 {
    public final boolean flag;

    public final int kind;
    /**
     * Typed as Function so it can hold either callback shape; invoke casts it according to kind.
     */
    public final Function action;
    /**
     * kind must be 0, 1 or 2 here, because any other value sends the stored Function0 into the
     * Function1 cast.
     */
    public ConditionalCallback(boolean flag, Function0 action, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.action = action;
    }

    public ConditionalCallback(Function1 action, boolean flag) {
        this.kind = 3;
        this.action = action;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // When the flag is false, nothing runs and Unit is still returned.
                if (flag) {
                    ((Function0) action).invoke();
                }

                return Unit.INSTANCE;
            }
            case 1: {
                if (flag) {
                    ((Function0) action).invoke();
                }

                return Unit.INSTANCE;
            }
            case 2: {
                if (flag) {
                    ((Function0) action).invoke();
                }

                return Unit.INSTANCE;
            }
            default: {
                // Boxes the negation: a flag of true sends FALSE, and false sends TRUE.
                Boolean inverted = flag ^ true;
                ((Function1) action).invoke(inverted);
                return Unit.INSTANCE;
            }
        }
    }
}
