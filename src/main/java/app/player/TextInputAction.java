/*
 * Submits text-field input to a callback in one of three ways chosen by mode. The input slot holds
 * a Boolean in mode 0 but a String in the other modes. textState holds a PlayerState, a Boolean
 * flag or a nullable value depending on the mode, so each instance must be built with states of
 * the matching type.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TextInputAction implements Function0 {

    public final MutableState input;
    public final MutableState textState;
    public final Function1 callback;

    public final int mode;

    public TextInputAction(Function1 callback, MutableState input, MutableState textState, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.input = input;
        this.textState = textState;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                this.input.setValue(Boolean.FALSE);
                this.callback.invoke(((PlayerState) this.textState.getValue()).query);
                return Unit.INSTANCE;
            }
            case 1: {
                MutableState inp = this.input;
                // Input shorter than four characters is rejected and flagged.
                if (((String) inp.getValue()).length() < 4) {
                    this.textState.setValue(Boolean.TRUE);
                } else {
                    this.callback.invoke((String) inp.getValue());
                    inp.setValue("");
                }
                return Unit.INSTANCE;
            }
            default: {
                MutableState inp2 = this.input;
                String text = Q4.j_2.z1((String) inp2.getValue()).toString();
                // The callback receives the text only when Q4.j_2.V0 returns false for it. The
                // input is emptied and textState set to null in both cases.
                if (!Q4.j_2.V0(text)) {
                    this.callback.invoke(text);
                }
                inp2.setValue("");
                this.textState.setValue(null);
                return Unit.INSTANCE;
            }
        }
    }
}
