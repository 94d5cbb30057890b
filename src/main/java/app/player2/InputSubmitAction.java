/*
 * Submit handler with three behaviours chosen by variant. Each one reads input, may hand a value
 * to callback, and resets state.
 */
package app.player2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InputSubmitAction implements Function0 {
    public final int variant;
    public final Function1 callback;
    public final M.b0_2 input;
    public final M.b0_2 other;

    public InputSubmitAction(final Function1 callback, final M.b0_2 input, final M.b0_2 other, final int variant) {
        this.variant = variant;
        this.callback = callback;
        this.input = input;
        this.other = other;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            // Sets input to false, then passes the current channel id from the PlayerUiState held
            // in other; that id may be null.
            case 0: {
                this.input.setValue(false);
                final String currentChannelId = ((PlayerUiState)this.other.getValue()).currentChannelId;
                this.callback.invoke((Object)currentChannelId);
                return Unit.INSTANCE;
            }
            case 1: {
                // Inputs shorter than four characters only raise the error flag.
                if (((String)this.input.getValue()).length() < 4) {
                    this.other.setValue(true);
                    return Unit.INSTANCE;
                }
                // Reached only with four or more characters, such as "1234"; the error flag in
                // other is left as it was.
                final String s = (String)this.input.getValue();
                this.callback.invoke((Object)s);
                // Cleared only on success, so a rejected entry stays in input.
                this.input.setValue("");
                return Unit.INSTANCE;
            }
            default: {
                // R4.j_2.s1 is applied to the text, and callback runs only when R4.j_2.O0 returns
                // false for the result. In every case input is reset and other is set to null.
                final String trimmed = R4.j_2.s1((String)this.input.getValue()).toString();
                if (!R4.j_2.O0(trimmed)) {
                    this.callback.invoke((Object)trimmed);
                }
                this.input.setValue("");
                this.other.setValue(null);
                return Unit.INSTANCE;
            }
        }
    }
}
