/*
 * Tests a key event against the stored keyCode and, on a match, acts on target, whose type depends
 * on mode. Mode 0 calls b on a c0.p_2, and any other mode invokes a no-argument callback. The
 * Boolean result tells whether the event was taken.
 */
package app.settings3;

import android.view.KeyEvent;

public final class KeyEventMatcher implements B3.k_2 {
    public final int keyCode;
    public final Object target;
    public final int mode;

    public KeyEventMatcher(int keyCode, Object target, int mode) {
        this.mode = mode;
        this.keyCode = keyCode;
        this.target = target;
    }

    @Override
    public final Object invoke(Object event) {
        switch (this.mode) {
            case 0: {
                KeyEvent keyEvent = ((o0.b_2) event).a;
                if (!A.s.t(keyEvent, "event", keyEvent, 2) || keyEvent.getKeyCode() != this.keyCode) {
                    return false;
                }
                c0.p_2 pagerState = (c0.p_2) this.target;
                try {
                    pagerState.b();
                } catch (Throwable err) {
                    a2.a_2.p(err);
                }
                return true;
            }
            default: {
                KeyEvent keyEvent = ((o0.b_2) event).a;
                if (!A.s.t(keyEvent, "event", keyEvent, 2)) {
                    return false;
                } else if ((int) (o3.D_2.e(keyEvent.getKeyCode()) >> 32) != this.keyCode) {
                    return false;
                } else {
                    ((B3.a_2) this.target).invoke();
                    return true;
                }
            }
        }
    }
}
