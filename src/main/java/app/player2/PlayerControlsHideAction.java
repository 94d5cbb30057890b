/*
 * A one-shot suspendable block that calls b() on one of two d0.p_2 targets when every captured
 * boolean holder reads false. create makes a fresh copy bound to its first argument. invoke builds
 * such a copy and runs its body at once, and invokeSuspend performs the check. The holders are
 * read when the body runs, not when the block is built, so changes made in between are seen.
 */
package app.player2;

import java.util.List;

public final class PlayerControlsHideAction extends u3.i_2 implements C3.n_2 {
    /**
     * movie and suppressed are fixed at construction; if either is true the block never calls b().
     */
    public final boolean movie;
    public final boolean suppressed;
    public final M.b0_2 firstOverlay;
    public final M.b0_2 secondOverlay;
    public final M.b0_2 thirdOverlay;
    public final M.b0_2 fourthOverlay;
    public final M.b0_2 fifthOverlay;
    public final M.b0_2 sixthOverlay;
    public final M.b0_2 seventhOverlay;
    public final M.b0_2 eighthOverlay;
    public final M.b0_2 ninthOverlay;
    public final M.b0_2 uiState;
    public final d0.p_2 primaryFocus;
    public final d0.p_2 secondaryFocus;
    /**
     * Null on an instance made by the constructor; only create sets it, to the value it was given.
     */
    public Object scope;

    public PlayerControlsHideAction(boolean movie, boolean suppressed, M.b0_2 firstOverlay, M.b0_2 secondOverlay, M.b0_2 thirdOverlay, M.b0_2 fourthOverlay, M.b0_2 fifthOverlay, M.b0_2 sixthOverlay, M.b0_2 seventhOverlay, M.b0_2 eighthOverlay, M.b0_2 ninthOverlay, M.b0_2 uiState, d0.p_2 primaryFocus, d0.p_2 secondaryFocus, s3.d_2 continuation) {
        super(2, continuation);
        this.movie = movie;
        this.suppressed = suppressed;
        this.firstOverlay = firstOverlay;
        this.secondOverlay = secondOverlay;
        this.thirdOverlay = thirdOverlay;
        this.fourthOverlay = fourthOverlay;
        this.fifthOverlay = fifthOverlay;
        this.sixthOverlay = sixthOverlay;
        this.seventhOverlay = seventhOverlay;
        this.eighthOverlay = eighthOverlay;
        this.ninthOverlay = ninthOverlay;
        this.uiState = uiState;
        this.primaryFocus = primaryFocus;
        this.secondaryFocus = secondaryFocus;
    }

    @Override
    public final s3.d_2 create(Object obj, s3.d_2 continuation) {
        // Every captured reference is passed on unchanged, so the copy shares the same holders and
        // targets as this instance.
        PlayerControlsHideAction copy = new PlayerControlsHideAction(this.movie, this.suppressed, this.firstOverlay, this.secondOverlay, this.thirdOverlay, this.fourthOverlay, this.fifthOverlay, this.sixthOverlay, this.seventhOverlay, this.eighthOverlay, this.ninthOverlay, this.uiState, this.primaryFocus, this.secondaryFocus, continuation);
        copy.scope = obj;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke does not run this instance's body; it runs the copy and returns o3.r_2.a whatever
        // invokeSuspend returns.
        PlayerControlsHideAction action = (PlayerControlsHideAction) create((S4.y_2) obj, (s3.d_2) obj2);
        o3.r_2 unit = o3.r_2.a;
        action.invokeSuspend(unit);
        return unit;
    }

    // Requests focus only while none of the overlays is open.
    @Override
    public final Object invokeSuspend(Object obj) {
        S4.y_2 coroutineScope;
        a4.h_2.R(obj);
        coroutineScope = (S4.y_2) this.scope;
        final M.Y0_2 firstState = this.firstOverlay;
        List items = PlayerComposablesKt.optionList;
        // All nine holders and both flags must be false. A single holder reading true, or movie
        // being set, skips the block and leaves both targets untouched.
        if (!(Boolean) firstState.getValue() && !(Boolean) this.secondOverlay.getValue() && !(Boolean) this.thirdOverlay.getValue() && !(Boolean) this.fourthOverlay.getValue()
                && !(Boolean) this.fifthOverlay.getValue() && !(Boolean) this.sixthOverlay.getValue() && !(Boolean) this.seventhOverlay.getValue()
                && !(Boolean) this.eighthOverlay.getValue() && !this.movie && !this.suppressed && !(Boolean) this.ninthOverlay.getValue()) {
            // preferPrimaryFocus of the current PlayerUiState picks the target: true uses
            // primaryFocus and false uses secondaryFocus. Exactly one of them is called.
            if (((PlayerUiState) this.uiState.getValue()).preferPrimaryFocus) {
                d0.p_2 action = this.primaryFocus;
                try {
                    // A Throwable from b() is caught here and handed to a4.h_2.r instead of
                    // unwinding this block directly.
                    action.b();
                } catch (Throwable e) {
                    a4.h_2.r(e);
                }
            } else {
                d0.p_2 fallback = this.secondaryFocus;
                try {
                    fallback.b();
                } catch (Throwable e) {
                    a4.h_2.r(e);
                }
            }
        }
        return o3.r_2.a;
    }
}
