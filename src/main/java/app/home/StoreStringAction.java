package app.home;

import app.functions.Function1;
import app.lang.UnitValue;

/**
 * Kinds 0 and 1 both write secondaryText, and every other kind writes primaryText.
 */
public final class StoreStringAction implements Function1 {
    public final int kind;
    public final ToggleState state;

    public StoreStringAction(ToggleState toggleState, int kind) {
        this.kind = kind;
        this.state = toggleState;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-String argument throws ClassCastException, while null is stored unchanged.
        String str = (String) obj;
        switch (this.kind) {
            case 0:
                this.state.secondaryText = str;
                return UnitValue.INSTANCE;
            case 1:
                this.state.secondaryText = str;
                return UnitValue.INSTANCE;
            default:
                this.state.primaryText = str;
                return UnitValue.INSTANCE;
        }
    }
}
