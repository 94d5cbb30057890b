/*
 * Runs a no-argument action once, but only when a Boolean state currently reads true. create
 * builds a fresh copy bound to the given completion and ignores its value argument. invoke does
 * the same and at once runs invokeSuspend on the copy with n3.r_2.a.
 */
package app.settings3;

import java.util.Set;

public final class ActionIfEnabledSuspend extends t3.i_2 implements B3.n_2 {
    public final B3.a_2 action;
    public final L.c0_2 flag;

    public ActionIfEnabledSuspend(B3.a_2 producer, L.c0_2 booleanState, r3.d_2 continuation) {
        super(2, continuation);
        this.action = producer;
        this.flag = booleanState;
    }

    @Override
    public final r3.d_2 create(Object value, r3.d_2 completion) {
        L.c0_2 booleanState = this.flag;
        return new ActionIfEnabledSuspend(this.action, booleanState, completion);
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        return ((ActionIfEnabledSuspend) create((R4.y_2) arg0, (r3.d_2) arg1)).invokeSuspend(n3.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        a2.a_2.K(value);
        L.Z0_2 booleanState = this.flag;
        // reading the static field makes sure SettingsKt is initialised
        Set sharedSet = SettingsKt.sharedSet;
        // The flag is read once per run; false skips the action with no retry, and a null value
        // fails on unboxing.
        if (((Boolean) booleanState.getValue()).booleanValue()) {
            this.action.invoke();
        }
        return n3.r_2.a;
    }
}
