/*
 * Puts one of two dialog calls behind the same invoke, chosen by kind, which is fixed by the
 * constructor used. payload is stored as an Object and cast back to X.o_2 or c0.p_2 at call time,
 * so each constructor's payload type must match the branch its kind selects.
 */
package app.settings3;

import app.ui.SettingsLayout;

public final class DialogComposable implements B3.n_2 {
    public final int kind;
    public final String text;
    public final boolean enabled;
    public final boolean dismissable;
    public final Object payload;
    public final B3.a_2 onConfirm;
    public final int flags;
    public final int extra;

    /**
     * This constructor sets kind 1 and takes flags, extra and onConfirm first, unlike the other
     * one, so the two signatures are not interchangeable.
     */
    public DialogComposable(int flags, int extra, B3.a_2 onConfirm, c0.p_2 payload, String text, boolean enabled, boolean dismissable) {
        this.kind = 1;
        this.text = text;
        this.enabled = enabled;
        this.dismissable = dismissable;
        this.payload = payload;
        this.onConfirm = onConfirm;
        this.flags = flags;
        this.extra = extra;
    }

    public DialogComposable(String text, X.o_2 payload, boolean enabled, boolean dismissable, B3.a_2 onConfirm, int flags, int extra) {
        this.kind = 0;
        this.text = text;
        this.payload = payload;
        this.enabled = enabled;
        this.dismissable = dismissable;
        this.onConfirm = onConfirm;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (this.kind) {
            case 0: {
                L.q_2 composer = (L.q_2) arg1;
                ((Integer) arg2).intValue();

                int changedFlags = flags | 1;
                int changed1 = L.d_2.f0(changedFlags);
                // Both branches set bit 0 of flags before L.d_2.f0 and pass extra unchanged; only
                // the callee and the argument order differ.
                SettingsLayout.settingsDialog(text, (X.o_2) payload, enabled, dismissable, onConfirm, composer, changed1, extra);
                return n3.r_2.a;
            }
            default: {
                L.q_2 composer2 = (L.q_2) arg1;
                ((Integer) arg2).intValue();

                int changedFlags2 = flags | 1;
                int changed2 = L.d_2.f0(changedFlags2);
                SettingsKt.dialog(text, enabled, dismissable, (c0.p_2) payload, onConfirm, composer2, changed2, extra);
                return n3.r_2.a;
            }
        }
    }
}
