/*
 * Turns an incoming key-event wrapper into a Boolean result. It unwraps the android KeyEvent and
 * forwards its key code, together with a large set of captured holders, to
 * PlayerComposablesKt.handleKeyEvent. The constructor only stores its arguments and invoke reads
 * them back in the same order: the view model, the scope, twenty-three M.b0_2 holders, one M.g0_2,
 * one M.f0_2 and two d0.p_2 values. Events that fail the initial check never reach handleKeyEvent
 * and yield Boolean.FALSE.
 */
package app.player2;

import android.view.KeyEvent;

public final class KeyEventHandler2 implements C3.k_2 {
    /**
     * Every field is final and set once. The class keeps no state beyond these references, so each
     * event sees whatever the holders contain at that moment.
     */
    public final PlayerViewModel viewModel;
    public final S4.y_2 scope;
    public final M.b0_2 firstState;
    public final M.b0_2 secondState;
    public final M.b0_2 thirdState;
    public final M.b0_2 fourthState;
    public final M.b0_2 fifthState;
    public final M.b0_2 sixthState;
    public final M.b0_2 seventhState;
    public final M.b0_2 eighthState;
    public final M.b0_2 ninthState;
    public final M.b0_2 tenthState;
    public final M.b0_2 eleventhState;
    public final M.b0_2 twelfthState;
    public final M.b0_2 thirteenthState;
    public final M.b0_2 fourteenthState;
    public final M.b0_2 fifteenthState;
    public final M.g0_2 longState;
    public final M.b0_2 sixteenthState;
    public final M.b0_2 seventeenthState;
    public final d0.p_2 primaryFocus;
    public final d0.p_2 secondaryFocus;
    public final M.b0_2 eighteenthState;
    public final M.b0_2 nineteenthState;
    public final M.f0_2 intState;
    public final M.b0_2 twentiethState;
    public final M.b0_2 twentyFirstState;
    public final M.b0_2 twentySecondState;
    public final M.b0_2 twentyThirdState;

    /**
     * Parameter order here matches the argument order of the handleKeyEvent call in invoke, so
     * adding or moving a holder means changing both together. Many arguments share the type
     * M.b0_2, so a swap would still compile.
     */
    public KeyEventHandler2(PlayerViewModel playerViewModel, S4.y_2 coroutineScope, M.b0_2 firstState, M.b0_2 secondState, M.b0_2 thirdState, M.b0_2 fourthState, M.b0_2 fifthState, M.b0_2 sixthState, M.b0_2 seventhState, M.b0_2 eighthState, M.b0_2 ninthState, M.b0_2 tenthState, M.b0_2 eleventhState, M.b0_2 twelfthState, M.b0_2 thirteenthState, M.b0_2 fourteenthState, M.b0_2 fifteenthState, M.g0_2 longState, M.b0_2 sixteenthState, M.b0_2 seventeenthState, d0.p_2 primaryFocus, d0.p_2 secondaryFocus, M.b0_2 eighteenthState, M.b0_2 nineteenthState, M.f0_2 intState, M.b0_2 twentiethState, M.b0_2 twentyFirstState, M.b0_2 twentySecondState, M.b0_2 twentyThirdState) {
        this.viewModel = playerViewModel;
        this.scope = coroutineScope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.eighthState = eighthState;
        this.ninthState = ninthState;
        this.tenthState = tenthState;
        this.eleventhState = eleventhState;
        this.twelfthState = twelfthState;
        this.thirteenthState = thirteenthState;
        this.fourteenthState = fourteenthState;
        this.fifteenthState = fifteenthState;
        this.longState = longState;
        this.sixteenthState = sixteenthState;
        this.seventeenthState = seventeenthState;
        this.primaryFocus = primaryFocus;
        this.secondaryFocus = secondaryFocus;
        this.eighteenthState = eighteenthState;
        this.nineteenthState = nineteenthState;
        this.intState = intState;
        this.twentiethState = twentiethState;
        this.twentyFirstState = twentyFirstState;
        this.twentySecondState = twentySecondState;
        this.twentyThirdState = twentyThirdState;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to p0.b_2 and its field a is read as the KeyEvent; any other type
        // throws ClassCastException.
        KeyEvent keyEvent = ((p0.b_2) obj).a;
        Boolean handled;
        // A.s.t receives the event twice, the text "event" and the number 2. When it returns false
        // the handler answers FALSE without looking at the key code.
        if (!A.s.t(keyEvent, "event", keyEvent, 2)) {
            handled = Boolean.FALSE;
        } else {
            // Only the key code is passed on, not the KeyEvent, so handleKeyEvent receives no
            // action, repeat count or meta state.
            handled = PlayerComposablesKt.handleKeyEvent(this.viewModel, this.scope, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.ninthState, this.tenthState, this.eleventhState, this.twelfthState, this.thirteenthState, this.fourteenthState, this.fifteenthState, this.longState, this.sixteenthState, this.seventeenthState, this.primaryFocus, this.secondaryFocus, this.eighteenthState, this.nineteenthState, this.intState, this.twentiethState, this.twentyFirstState, this.twentySecondState, this.twentyThirdState, keyEvent.getKeyCode());
        }
        return handled;
    }
}
