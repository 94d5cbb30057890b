/*
 * Zero-argument action that runs a wrapped action depending on a Boolean MutableState, with the
 * rule chosen by kind.
 */
package app.recording.settings;

import androidx.compose.runtime.MutableState;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.settings.AppearanceOptions;

public final class ConditionalAction implements Function0 {
    public final int kind;
    public final Function0 action;
    public final MutableState state;
    public ConditionalAction(Function0 action, MutableState state, int kind) { this.kind = kind; this.action = action; this.state = state; }

    @Override
    public final Object invoke() {
        Unit result = Unit.INSTANCE;
        Function0 a = action;
        MutableState s = state;
        switch (kind) {
            // Kinds 0 and 1 behave alike: the action runs only while the state is false, and the
            // state is left as it is.
            case 0: { if (!((Boolean) s.getValue()).booleanValue()) { a.invoke(); } return result; }
            case 1: { if (!((Boolean) s.getValue()).booleanValue()) { a.invoke(); } return result; }
            // The flag is cleared before the action runs, so the action already sees false.
            case 2: { s.setValue(false); a.invoke(); return result; }
            // Two-step confirm: a call while false only sets true, and a later call while true
            // runs the action without resetting the flag.
            default: { Set set = AppearanceOptions.ALLOWED_CODES; if (((Boolean) s.getValue()).booleanValue()) { a.invoke(); } else { s.setValue(true); } return result; }
        }
    }
}
