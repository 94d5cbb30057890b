/*
 * Holds one a_2 action with flags and a kind, and on invoke hands the action, a q_2 object and
 * adjusted flags to one of six calls, returning r_2.a. Kinds 0 to 4 each select a call, and any
 * other kind runs maskedDots. The action is forwarded unchanged and never invoked here. Every
 * field is final and set once in the constructor.
 */
package app.ui;

import C3.a_2;
import C3.n_2;
import M.d_2;
import M.q_2;
import android.support.v4.media.session.b_2;
import app.common.MathUtils;
import app.home2.HomeScreenKt;
import app.parcel.ScreensKt;
import app.settings.AppearanceOptions;
import o3.r_2;

public final class DispatchLambda2 implements n_2 {
    public final int kind;
    /**
     * Passed as-is to whichever call kind selects; no cast is needed, since every branch takes an
     * a_2.
     */
    public final a_2 target;
    public final int flags;

    public DispatchLambda2(a_2 target, int flags, int kind) {
        this.kind = kind;
        this.target = target;
        this.flags = flags;
    }

    /**
     * The second argument is unboxed only to check its type; a null or a non-Integer throws before
     * dispatch.
     */
    @Override
    public final Object invoke(Object composerObject, Object changed) {
        ((Integer) changed).intValue();
        int kind = this.kind;
        int flags = this.flags;
        a_2 action = this.target;
        switch (kind) {
            case 0: {
                q_2 composer = (q_2) composerObject;
                // Sets bit 0 of flags before d_2.e0; for example, 0 becomes 1 and 4 becomes 5. The
                // same step runs in all six branches.
                int changedFlags = d_2.e0(flags | 1);
                b_2.F(action, composer, changedFlags);
                return r_2.a;
            }
            case 1: {
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                b_2.b(action, composer, changedFlags);
                return r_2.a;
            }
            case 2: {
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                HomeScreenKt.showLoginHelp(action, composer, changedFlags);
                return r_2.a;
            }
            case 3: {
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                ScreensKt.AboutScreen(action, composer, changedFlags);
                return r_2.a;
            }
            case 4: {
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                MathUtils.ActionContent(action, composer, changedFlags);
                return r_2.a;
            }
            // Runs for kind 5 and for every value outside 0 to 4, negatives included.
            default: {
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                AppearanceOptions.maskedDots(action, composer, changedFlags);
                return r_2.a;
            }
        }
    }
}
