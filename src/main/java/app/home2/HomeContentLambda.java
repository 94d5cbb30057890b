/*
 * Captures all arguments of a HomeContent call so the call can be rerun: twelve Function0 actions,
 * six Function1 listeners, three Function2 content slots, one boolean, the HomeViewModel and three
 * change words. invoke supplies the Composer from its first argument, refreshes the change words
 * and forwards every other value unchanged.
 */
package app.home2;

import C3.Function0;
import C3.Function1;
import C3.Function2;
import M.Composer;
import M.d_2;
import o3.Unit;

// Restart lambda that re-invokes HomeContent with the captured arguments on recomposition.
public final class HomeContentLambda implements Function2 {
    /**
     * Passed to HomeContent after all the callbacks, just before the Composer.
     */
    public final HomeViewModel viewModel;
    /**
     * Three change words are kept because HomeContent takes three; invoke refreshes each one
     * separately.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function1 firstListener;
    public final boolean flag;
    public final Function0 thirdAction;
    public final Function0 fourthAction;
    public final Function0 fifthAction;
    public final Function0 sixthAction;
    public final Function0 seventhAction;
    public final Function0 eighthAction;
    public final Function0 ninthAction;
    public final Function0 tenthAction;
    public final Function0 eleventhAction;
    public final Function0 twelfthAction;
    public final Function2 firstContent;
    public final Function2 secondContent;
    public final Function1 secondListener;
    public final Function2 thirdContent;
    public final Function1 thirdListener;
    public final Function1 fourthListener;
    public final Function1 fifthListener;
    public final Function1 sixthListener;

    /**
     * Parameter order matches the HomeContent call, with viewModel and the change words last, even
     * though viewModel is declared first among the fields; keep both in step when HomeContent's
     * parameters change.
     */
    public HomeContentLambda(Function0 firstAction, Function0 secondAction, Function1 firstListener, boolean flag, Function0 thirdAction, Function0 fourthAction, Function0 fifthAction, Function0 sixthAction, Function0 seventhAction, Function0 eighthAction, Function0 ninthAction, Function0 tenthAction, Function0 eleventhAction, Function0 twelfthAction, Function2 firstContent, Function2 secondContent, Function1 secondListener, Function2 thirdContent, Function1 thirdListener, Function1 fourthListener, Function1 fifthListener, Function1 sixthListener, HomeViewModel viewModel, int changed, int changed1, int changed2) {
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.firstListener = firstListener;
        // The only boolean in the call, passed as the fourth argument after three callbacks.
        this.flag = flag;
        this.thirdAction = thirdAction;
        this.fourthAction = fourthAction;
        this.fifthAction = fifthAction;
        this.sixthAction = sixthAction;
        this.seventhAction = seventhAction;
        this.eighthAction = eighthAction;
        this.ninthAction = ninthAction;
        this.tenthAction = tenthAction;
        this.eleventhAction = eleventhAction;
        this.twelfthAction = twelfthAction;
        this.firstContent = firstContent;
        this.secondContent = secondContent;
        this.secondListener = secondListener;
        this.thirdContent = thirdContent;
        this.thirdListener = thirdListener;
        this.fourthListener = fourthListener;
        this.fifthListener = fifthListener;
        this.sixthListener = sixthListener;
        this.viewModel = viewModel;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Only the first change word gets bit 0 set before updateChangedFlags; changed1 and
        // changed2 go through it as stored. For example, a changed of 0 becomes 1 before the call.
        int updatedChanged = d_2.updateChangedFlags(this.changed | 1);
        int updatedChanged1 = d_2.updateChangedFlags(this.changed1);
        int updatedChanged2 = d_2.updateChangedFlags(this.changed2);
        // The Composer sits between viewModel and the change words, matching HomeContent's
        // parameter order; the second invoke argument is read as a Number and discarded.
        HomeScreenKt.HomeContent(this.firstAction, this.secondAction, this.firstListener, this.flag, this.thirdAction, this.fourthAction, this.fifthAction, this.sixthAction, this.seventhAction, this.eighthAction, this.ninthAction, this.tenthAction, this.eleventhAction, this.twelfthAction, this.firstContent, this.secondContent, this.secondListener, this.thirdContent, this.thirdListener, this.fourthListener, this.fifthListener, this.sixthListener, this.viewModel, (Composer) obj, updatedChanged, updatedChanged1, updatedChanged2);
        return Unit.INSTANCE;
    }
}
