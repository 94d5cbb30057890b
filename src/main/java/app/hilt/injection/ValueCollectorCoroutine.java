/*
 * Coroutine body that, each time it runs, reads booleanState once and pushes the result into
 * StateHolder.flow. create wraps the same state around a new continuation. invoke runs that copy
 * to completion and always returns unit, because the body never suspends.
 */
package app.hilt.injection;

import L.c0_2;

import state.StateHolder;

// Copies the current value of the given state into the shared flag flow.
public final class ValueCollectorCoroutine extends t3.i_2 implements B3.n_2 {
    public final c0_2 booleanState;

    public ValueCollectorCoroutine(c0_2 booleanState, r3.d_2 continuation) {
        super(2, continuation);
        this.booleanState = booleanState;
    }

    @Override
    public final r3.d_2 create(Object obj, r3.d_2 continuation) {
        return new ValueCollectorCoroutine(this.booleanState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A new instance is created on every call, so no state carries over between runs.
        ValueCollectorCoroutine valueCollectorCoroutine = (ValueCollectorCoroutine) create((R4.y_2) obj, (r3.d_2) obj2);
        n3.r_2 unit = n3.r_2.a;
        valueCollectorCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a2.a_2.K(obj);
        Boolean bool = (Boolean) this.booleanState.getValue();
        // Unboxing throws NullPointerException when the state holds null, so a null value never
        // reaches the flow.
        bool.booleanValue();
        StateHolder.flow.setValue(bool);
        return n3.r_2.a;
    }
}
