/*
 * Click handler that reads or resets a shared MutableState and reports the outcome through a
 * Function1 callback, with switchId choosing the behaviour. Ids 0, 3 and 4 send the trimmed string
 * and 2 sends the raw value; 1 sets the state to FALSE and any other id sets it to null, and both
 * of those then send null.
 */
package app.ui;

import core.Unit;
import functions.ClickHandler;
import functions.Function1;
import java.util.Set;
import runtime.MutableState;
import app.settings.AppearanceOptions;
import text.StringUtils;

public final class RecordingTextAction implements ClickHandler {
    public final int switchId;
    public final Function1 onResult;
    public final MutableState state;

    public RecordingTextAction(Function1 onClear, MutableState state, int switchId) {
        this.switchId = switchId;
        this.onResult = onClear;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        MutableState manualOn;
        Function1 onConfirm;
        Unit result = Unit.INSTANCE;
        onConfirm = this.onResult;
        manualOn = this.state;
        switch (this.switchId) {
            case 0:
            {
                // Case 0 alone checks isBlank first and skips the callback when it is true; cases
                // 3 and 4 send the trimmed value without that check.
                if (!StringUtils.isBlank((String)manualOn.getValue())) {
                    onConfirm.invoke(StringUtils.trim((String)manualOn.getValue()).toString());
                }
                return result;
            }
            case 1:
            {
                // The state here receives a Boolean, so this id needs a state of that type; the
                // callback still fires with null.
                manualOn.setValue(Boolean.FALSE);
                onConfirm.invoke(null);
                return result;
            }
            case 2:
            {
                onConfirm.invoke((String)manualOn.getValue());
                return result;
            }
            case 3:
            {
                Set allowedCodes = AppearanceOptions.ALLOWED_CODES;
                onConfirm.invoke(StringUtils.trim((String)manualOn.getValue()).toString());
                return result;
            }
            case 4:
            {
                Set allowedCodes2 = AppearanceOptions.ALLOWED_CODES;
                onConfirm.invoke(StringUtils.trim((String)manualOn.getValue()).toString());
                return result;
            }
            default:
            {
                manualOn.setValue(null);
                onConfirm.invoke(null);
                return result;
            }
        }
    }
}
