/*
 * Invoked as a callback, flips a Compose boolean state, hands the option and new value to
 * Policy.set, then stores the new value back.
 */
package com.brivetor.app.patch;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class Toggle implements Function0<Object> {
    private final int option;
    private final MutableState state;

    public Toggle(int option, MutableState state) {
        this.option = option;
        this.state = state;
    }

    @Override public Object invoke() {
        // The state must hold a non-null Boolean, or this cast throws.
        boolean enabled = !(Boolean) state.getValue();
        Policy.set(option, enabled);
        state.setValue(enabled);
        return Unit.INSTANCE;
    }
}
