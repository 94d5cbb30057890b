/*
 * Delivers the current value of a state holder to a one-argument callback each time it runs, with
 * no condition, so true, false and null are all passed on. create copies the callback and state
 * onto a new instance for the given completion, and invoke runs that copy at once.
 */
package app.settings3;

import java.util.Set;

public final class BooleanStateSuspend extends t3.i_2 implements B3.n_2 {
    public final B3.k_2 callback;
    public final L.c0_2 state;

    public BooleanStateSuspend(B3.k_2 consumer, L.c0_2 booleanState, r3.d_2 continuation) {
        super(2, continuation);
        this.callback = consumer;
        this.state = booleanState;
    }

    @Override
    public final r3.d_2 create(Object value, r3.d_2 completion) {
        L.c0_2 booleanState = this.state;
        return new BooleanStateSuspend(this.callback, booleanState, completion);
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        return ((BooleanStateSuspend) create((R4.y_2) arg0, (r3.d_2) arg1)).invokeSuspend(n3.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        a2.a_2.K(value);
        L.Z0_2 booleanState = this.state;
        // reading the static field makes sure ItemContentFactory is initialised
        Set sharedSet = ItemContentFactory.sharedSet;
        this.callback.invoke(booleanState.getValue());
        return n3.r_2.a;
    }
}
