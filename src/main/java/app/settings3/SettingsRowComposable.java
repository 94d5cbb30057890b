/*
 * Captures all inputs for SettingsLayout.settingsRow and replays them when invoked with a composer
 * as the first argument. The values are copied from fields into locals and passed in constructor
 * order, followed by the composer and two flag words, each run through L.d_2.f0. Only flagsA has
 * bit 0 set first; flagsB is converted as stored.
 */
package app.settings3;

import app.ui.SettingsLayout;
import java.util.ArrayList;
import java.util.List;

public final class SettingsRowComposable implements B3.n_2 {
    public final ArrayList items;
    public final boolean enabled;
    public final B3.k_2 onChange;
    public final B3.n_2 parent;
    public final B3.k_2 onSelect;
    public final B3.k_2 label;
    public final B3.a_2 onReset;
    public final B3.k_2 trailing;
    public final List options;
    /**
     * minValue and maxValue are forwarded unchecked, and nothing here requires minValue to be no
     * greater than maxValue.
     */
    public final int minValue;
    public final int maxValue;
    public final B3.a_2 onStart;
    public final B3.a_2 onEnd;
    public final B3.a_2 onCancel;
    public final String hint;
    public final B3.a_2 onExtra;
    public final int flagsA;
    public final int flagsB;

    /**
     * Stores eighteen arguments as given; items stays the caller's ArrayList, so later changes to
     * that list are seen by settingsRow.
     */
    public SettingsRowComposable(ArrayList items, boolean enabled, B3.k_2 onChange,
                          B3.n_2 parent, B3.k_2 onSelect, B3.k_2 label,
                          B3.a_2 onReset, B3.k_2 trailing, List options, int minValue, int maxValue,
                          B3.a_2 onStart, B3.a_2 onEnd, B3.a_2 onCancel,
                          String hint, B3.a_2 onExtra, int flagsA, int flagsB) {

        this.items = items;
        this.enabled = enabled;
        this.onChange = onChange;
        this.parent = parent;
        this.onSelect = onSelect;
        this.label = label;
        this.onReset = onReset;
        this.trailing = trailing;
        this.options = options;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.onStart = onStart;
        this.onEnd = onEnd;
        this.onCancel = onCancel;
        this.hint = hint;
        this.onExtra = onExtra;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        L.q_2 composer = (L.q_2) arg1;
        ((Integer) arg2).intValue();


        // For example, flagsA 2 becomes 3 before conversion, while flagsB 2 is converted as 2.
        int changedFlags = flagsA | 1;
        int extraFlags = flagsB;
        int changed1 = L.d_2.f0(extraFlags);
        int i = changed1;
        ArrayList items = this.items;
        boolean enabled = this.enabled;
        B3.k_2 onChange = this.onChange;
        B3.n_2 parent = this.parent;
        B3.k_2 onSelect = this.onSelect;
        B3.k_2 label = this.label;
        B3.a_2 onReset = this.onReset;
        B3.k_2 trailing = this.trailing;
        List options = this.options;
        int minValue = this.minValue;
        int maxValue = this.maxValue;
        B3.a_2 onStart = this.onStart;
        B3.a_2 onEnd = this.onEnd;
        B3.a_2 onCancel = this.onCancel;
        String hint = this.hint;
        B3.a_2 onExtra = this.onExtra;
        // hint and onExtra come after the three no-argument callbacks, matching their positions in
        // the constructor.
        SettingsLayout.settingsRow(items, enabled, onChange, parent, onSelect, label, onReset, trailing, options, minValue,
                maxValue, onStart, onEnd, onCancel, hint, onExtra, composer, L.d_2.f0(changedFlags), i);

        return n3.r_2.a;
    }
}
