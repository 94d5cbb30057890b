/*
 * Holds every argument of one TrailerPlayer call so that the call can be repeated later with the
 * same values. invoke takes a Composer as its first argument, updates the two change words and
 * passes everything through in the original order.
 */
package app.home2;

import C3.Function1;
import C3.Function2;
import C3.p_2;
import M.Composer;
import M.d_2;
import o3.Unit;

// Restart lambda that re-invokes TrailerPlayer with the captured arguments on recomposition.
public final class ContentLambda2 implements Function2 {
    public final boolean fourthFlag;
    public final boolean fifthFlag;
    public final Y.o_2 modifier;
    public final int changed;
    public final int changed1;

    public final PopularItem item;

    public final Function2 firstContent;
    public final p_2 firstSlot;
    public final p_2 secondSlot;
    public final Function2 secondContent;
    public final boolean flag;
    public final boolean secondFlag;
    public final long position;
    public final Function2 thirdContent;
    public final boolean thirdFlag;
    public final Function1 listener;
    public final Function2 fourthContent;

    /**
     * Parameters arrive in TrailerPlayer's argument order, not in field order, so a change to
     * TrailerPlayer's signature must be mirrored both here and in invoke.
     */
    public ContentLambda2(PopularItem popularItem, Function2 firstContent, p_2 firstSlot, p_2 secondSlot, Function2 secondContent, boolean flag, boolean secondFlag, long position, Function2 thirdContent, boolean thirdFlag, Function1 listener, Function2 fourthContent, boolean fourthFlag, boolean fifthFlag, Y.o_2 modifier, int changed, int changed1) {
        this.item = popularItem;
        this.firstContent = firstContent;
        this.firstSlot = firstSlot;
        this.secondSlot = secondSlot;
        this.secondContent = secondContent;
        this.flag = flag;
        this.secondFlag = secondFlag;
        this.position = position;
        this.thirdContent = thirdContent;
        this.thirdFlag = thirdFlag;
        this.listener = listener;
        this.fourthContent = fourthContent;
        this.fourthFlag = fourthFlag;
        this.fifthFlag = fifthFlag;
        this.modifier = modifier;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Bit 0 is set on changed before it goes through updateChangedFlags, while changed1 goes
        // in unmodified; for example, a stored changed of 6 becomes 7 first.
        int updatedChanged = d_2.updateChangedFlags(this.changed | 1);
        int updatedChanged1 = d_2.updateChangedFlags(this.changed1);
        boolean fifthFlag = this.fifthFlag;
        Y.o_2 modifier = this.modifier;
        // The Composer comes from the first invoke argument; the second argument is only read as a
        // Number, and its value is dropped.
        HomeScreenKt.TrailerPlayer(this.item, this.firstContent, this.firstSlot, this.secondSlot, this.secondContent, this.flag, this.secondFlag, this.position, this.thirdContent, this.thirdFlag, this.listener, this.fourthContent, this.fourthFlag, fifthFlag, modifier, (Composer) obj, updatedChanged, updatedChanged1);
        return Unit.INSTANCE;
    }
}
