/*
 * Composable restart lambda for drawPlaybackControls. It captures twenty-four values plus three
 * int flag words, and on invoke it replays the call with the composer it receives. The Integer
 * argument is only cast, so the outcome depends solely on the stored values. Argument order at the
 * call matches constructor order exactly, so a new value must go in at the same position in the
 * constructor, the fields and the call.
 */
package app.player2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.focus.Callback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PlayerUpdateAction implements Function2 {

    public final boolean flagOne;
    public final boolean flagTwo;
    public final long timeA;
    public final long timeB;
    public final Callback sourceA;
    public final Callback sourceB;
    public final Callback sourceC;
    public final Function1 callbackA;
    public final Function0 actionA;
    public final Function0 actionB;
    public final Function0 actionC;
    public final Function0 actionD;
    public final Function1 callbackB;
    public final boolean flagThree;
    public final boolean flagFour;
    public final String title;
    public final String subtitle;
    public final Function0 actionE;
    public final Function0 actionF;
    public final Function0 actionG;
    public final boolean flagFive;
    public final Function0 actionH;
    public final Function0 actionI;
    public final Function0 actionJ;
    /**
     * These are the three changed-flag words handed to drawPlaybackControls after the composer;
     * unlike kind in the other classes, they select no branch.
     */
    public final int kindA;
    public final int kindB;
    public final int kindC;

    public PlayerUpdateAction(boolean flagOne, boolean flagTwo, long timeA, long timeB, Callback sourceA, Callback sourceB, Callback sourceC, Function1 callbackA, Function0 actionA, Function0 actionB, Function0 actionC, Function0 actionD, Function1 callbackB, boolean flagThree, boolean flagFour, String title, String subtitle, Function0 actionE, Function0 actionF, Function0 actionG, boolean flagFive, Function0 actionH, Function0 actionI, Function0 actionJ, int kind, int kind2, int kind3) {
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.timeA = timeA;
        this.timeB = timeB;
        this.sourceA = sourceA;
        this.sourceB = sourceB;
        this.sourceC = sourceC;
        this.callbackA = callbackA;
        this.actionA = actionA;
        this.actionB = actionB;
        this.actionC = actionC;
        this.actionD = actionD;
        this.callbackB = callbackB;
        this.flagThree = flagThree;
        this.flagFour = flagFour;
        this.title = title;
        this.subtitle = subtitle;
        this.actionE = actionE;
        this.actionF = actionF;
        this.actionG = actionG;
        this.flagFive = flagFive;
        this.actionH = actionH;
        this.actionI = actionI;
        this.actionJ = actionJ;
        this.kindA = kind;
        this.kindB = kind2;
        this.kindC = kind3;
    }

    @Override
    public final Object invoke(Object composerApplier, Object changedObj) {
        Composer composer = (Composer) composerApplier;
        ((Integer) changedObj).getClass();
        // Only the first word gets bit 0 set: a kindA of 0 becomes 1, while kindB and kindC enter
        // updateChangedFlags exactly as stored.
        int i = RecomposeScopeImplKt.updateChangedFlags(kindA | 1);
        int i2 = RecomposeScopeImplKt.updateChangedFlags(kindB);
        int i3 = RecomposeScopeImplKt.updateChangedFlags(kindC);
        String subtitle = this.subtitle;
        String title = this.title;
        Function0 actionF = this.actionF;
        Function0 actionI = this.actionI;
        app.player2.PlayerComposablesKt.drawPlaybackControls(flagOne, flagTwo, timeA, timeB, sourceA, sourceB, sourceC, callbackA, actionA, actionB, actionC, actionD, callbackB, flagThree, flagFour, title, subtitle, actionE, actionF, actionG, flagFive, actionH, actionI, actionJ, composer, i, i2, i3);
        return Unit.INSTANCE;
    }
}
