/*
 * Acts as a gate on a Boolean state: when the held value is true, the stored action is invoked
 * once, and otherwise nothing happens. invoke casts its first argument to R4.y_2, builds a new
 * instance through create with the second argument as the completion, and runs invokeSuspend on
 * that copy.
 */
package app.settings3;

import java.util.Set;

public final class ActionIfEnabledCopySuspend extends t3.i_2 implements B3.n_2 {
    public final B3.a_2 action;
    public final L.c0_2 flag;

    public ActionIfEnabledCopySuspend(B3.a_2 producer, L.c0_2 booleanState, r3.d_2 continuation) {
        super(2, continuation);
        this.action = producer;
        this.flag = booleanState;
    }

    @Override
    public final r3.d_2 create(Object value, r3.d_2 completion) {
        L.c0_2 booleanState = this.flag;
        return new ActionIfEnabledCopySuspend(this.action, booleanState, completion);
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        return ((ActionIfEnabledCopySuspend) create((R4.y_2) arg0, (r3.d_2) arg1)).invokeSuspend(n3.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        a2.a_2.K(value);
        L.Z0_2 booleanState = this.flag;
        // reading the static field makes sure SettingsKt is initialised
        Set sharedSet = SettingsKt.sharedSet;
        // A null state value fails on unboxing instead of counting as false.
        if (((Boolean) booleanState.getValue()).booleanValue()) {
            this.action.invoke();
        }
        return n3.r_2.a;
    }
}
