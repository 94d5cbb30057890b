/*
 * Invokes a stored action once when the UiState in a state holder has enabled set, and does
 * nothing otherwise. create rebuilds an instance for each completion, and invoke runs it at once.
 */
package app.settings3;

import java.util.Set;

public final class ShowIfEnabledSuspend extends t3.i_2 implements B3.n_2 {
    public final B3.a_2 action;
    public final L.c0_2 state;

    public ShowIfEnabledSuspend(B3.a_2 producer, L.c0_2 uiState, r3.d_2 continuation) {
        super(2, continuation);
        this.action = producer;
        this.state = uiState;
    }

    @Override
    public final r3.d_2 create(Object value, r3.d_2 completion) {
        L.c0_2 uiState = this.state;
        return new ShowIfEnabledSuspend(this.action, uiState, completion);
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        return ((ShowIfEnabledSuspend) create((R4.y_2) arg0, (r3.d_2) arg1)).invokeSuspend(n3.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        a2.a_2.K(value);
        // reading the static field makes sure SettingsKt is initialised
        Set sharedSet = SettingsKt.sharedSet;
        // The cast fails if the holder contains anything but a UiState, and a null value fails on
        // the field read.
        if (((UiState) this.state.getValue()).enabled) {
            this.action.invoke();
        }
        return n3.r_2.a;
    }
}
