/*
 * Puts many no-argument actions over one mutable state into one class. invoke switches on kind and
 * either reads the state as a Boolean, writes TRUE, FALSE or null, or flips the stored value. Read
 * kinds return the Boolean. Write kinds return Unit.
 */
package app.player2;

import M.b0_2;
import app.home2.HomeScreenKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Actions that read, set, clear or toggle a single mutable state; the kind selects the action.
 */
public final class BooleanStateAction implements Function0 {
    public final b0_2 state;

    /**
     * Selects the branch in invoke. Any value outside 0 to 28, negatives included, falls to the
     * default branch, which writes null.
     */
    public final int kind;

    public BooleanStateAction(int kind, b0_2 state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                // Kind 0 reads through PlayerControls.getIsLocked instead of the private
                // readBoolean helper.
                return PlayerControls.getIsLocked(state);
            }
            case 1: {
                // Kinds 1, 13 and 23 all write TRUE. Kinds 17, 22 and 27 all write FALSE.
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 2: {
                // Kinds 2, 3, 4, 11, 12, 14, 15, 16, 25 and 26 all write null, the same as the
                // default branch.
                state.setValue(null);
                return Unit.INSTANCE;
            }
            case 3: {
                state.setValue(null);
                return Unit.INSTANCE;
            }
            case 4: {
                state.setValue(null);
                return Unit.INSTANCE;
            }
            case 5: {
                // Kinds 5, 7, 8, 9, 10, 18, 19, 21, 24 and 28 all read through the private helper
                // below.
                return readBoolean(state);
            }
            case 6: {
                // Kind 6 reads through HomeScreenKt.readBoolean instead of the private helper.
                return HomeScreenKt.readBoolean(state);
            }
            case 7: {
                return readBoolean(state);
            }
            case 8: {
                return readBoolean(state);
            }
            case 9: {
                return readBoolean(state);
            }
            case 10: {
                return readBoolean(state);
            }
            case 11: {
                state.setValue(null);
                return Unit.INSTANCE;
            }
            case 12: {
                state.setValue(null);
                return Unit.INSTANCE;
            }
            case 13: {
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 14: {
                state.setValue(null);
                return Unit.INSTANCE;
            }
            case 15: {
                state.setValue(null);
                return Unit.INSTANCE;
            }
            case 16: {
                state.setValue((Object) null);
                return Unit.INSTANCE;
            }
            case 17: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 18: {
                return readBoolean(state);
            }
            case 19: {
                return readBoolean(state);
            }
            case 20: {
                b0_2 state = this.state;
                // Flips the current value: false ^ true gives true, and true ^ true gives false.
                // The stored value must be a non-null Boolean, or the cast or unboxing throws.
                state.setValue(((Boolean) state.getValue()) ^ true);
                return Unit.INSTANCE;
            }
            case 21: {
                return readBoolean(state);
            }
            case 22: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 23: {
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 24: {
                return readBoolean(state);
            }
            case 25: {
                state.setValue(null);
                return Unit.INSTANCE;
            }
            case 26: {
                state.setValue((Object) null);
                return Unit.INSTANCE;
            }
            case 27: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 28: {
                return readBoolean(state);
            }
            default: {
                state.setValue((Object) null);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Casts the state value to Boolean and unboxes it. A null value throws NullPointerException,
     * and a non-Boolean value throws ClassCastException. The primitive is boxed again when invoke
     * returns it.
     */
    private static boolean readBoolean(b0_2 state) {
        boolean value = ((Boolean) state.getValue()).booleanValue();
        return value;
    }
}
