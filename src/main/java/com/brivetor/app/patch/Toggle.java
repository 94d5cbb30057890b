package com.brivetor.app.patch;

import B3.Callback;

import L.MutableValue;

import n3.Unit;

public final class Toggle implements Callback {
    private final int option;
    private final MutableValue state;

    public Toggle(int option, MutableValue state) {
        this.option = option;
        this.state = state;
    }

    @Override public Object invoke() {
        // Flips the current value, stores it in Policy, then updates the UI state.
        boolean enabled = !(Boolean) state.getValue();
        Policy.set(option, enabled);
        state.setValue(enabled);
        return Unit.INSTANCE;
    }
}
