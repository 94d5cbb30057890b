/*
 * A key-event predicate whose behaviour is chosen by mode, returning whether the event matched. In
 * mode 0, a match on the event's raw key code calls b() on a d0.p_2 target. In any other mode, the
 * key code goes through Y4.a_2.a first, and a match runs a Function0 target.
 */
package app.settings;

import android.view.KeyEvent;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class KeyEventHandler2 implements Function1 {
    /**
     * Picks the branch in invoke: 0 compares the raw key code and expects a d0.p_2 target; any
     * other value compares the mapped key code and expects a Function0.
     */
    public final int mode;
    public final int keyCode;
    /**
     * Typed Object because its real type depends on mode; invoke casts it only after a match, so a
     * wrong type surfaces as a ClassCastException on the first matching key.
     */
    public final Object target;

    public KeyEventHandler2(int keyCode, Object target, int i) {
        this.mode = i;
        this.keyCode = keyCode;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                KeyEvent keyEvent = ((p0.b_2) obj).a;
                // A match needs A.s.t to accept the event and an exact key code equality; because
                // of the &&, the key code is compared only after that check passes.
                boolean z = A.s.t(keyEvent, "event", keyEvent, 2) && keyEvent.getKeyCode() == this.keyCode;
                if (z) {
                    d0.p_2 target = (d0.p_2) this.target;
                    // a failure here is swallowed; the key still counts as handled
                    try {
                        target.b();
                    } catch (Throwable r) {
                        a4.h_2.r(r);
                    }
                }
                return Boolean.valueOf(z);
            default:
                KeyEvent keyEvent2 = ((p0.b_2) obj).a;
                // the mapped key code sits in the upper 32 bits of the packed value
                final boolean z2 = A.s.t(keyEvent2, "event", keyEvent2, 2) && ((int) (Y4.a_2.a(keyEvent2.getKeyCode()) >> 32)) == this.keyCode;
                if (!z2) {
                    return z2;
                }
                ((Function0) this.target).invoke();
                return z2;
        }
    }
}
