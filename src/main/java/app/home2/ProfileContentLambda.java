/*
 * Captures every argument of one RailContent call so the call can be repeated: twelve Function0
 * actions, four booleans, a Set, a ProfileEntity and two change words. invoke adds the Composer
 * from its first argument and the refreshed change words, then forwards the rest in captured
 * order.
 */
package app.home2;

import C3.Function0;
import C3.Function2;
import M.Composer;
import M.d_2;
import com.brivetor.app.data.local.entity.ProfileEntity;
import o3.Unit;

import java.util.Set;

// Restart lambda that re-invokes RailContent with the captured arguments on recomposition.
public final class ProfileContentLambda implements Function2 {
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;
    public final boolean flag;
    public final Function0 fourthAction;
    public final Function0 fifthAction;
    public final Function0 sixthAction;
    public final Function0 seventhAction;
    public final Function0 eighthAction;
    public final Function0 ninthAction;
    public final Function0 tenthAction;
    public final boolean secondFlag;
    public final Function0 eleventhAction;
    /**
     * Stored by reference and passed on as is; this class does not copy it.
     */
    public final Set selection;
    public final Function0 twelfthAction;
    public final ProfileEntity profile;
    public final boolean thirdFlag;
    public final boolean fourthFlag;
    public final int changed;
    public final int changed1;

    /**
     * Parameters follow RailContent's argument order, with the Set and ProfileEntity near the end
     * and thirdFlag and fourthFlag just before the change words. A change to RailContent's
     * parameters must be mirrored both here and in invoke.
     */
    public ProfileContentLambda(Function0 firstAction, Function0 secondAction, Function0 thirdAction, boolean flag, Function0 fourthAction, Function0 fifthAction, Function0 sixthAction, Function0 seventhAction, Function0 eighthAction, Function0 ninthAction, Function0 tenthAction, boolean secondFlag, Function0 eleventhAction, Set selection, Function0 twelfthAction, ProfileEntity profileEntity, boolean thirdFlag, boolean fourthFlag, int changed, int changed1) {
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.flag = flag;
        this.fourthAction = fourthAction;
        this.fifthAction = fifthAction;
        this.sixthAction = sixthAction;
        this.seventhAction = seventhAction;
        this.eighthAction = eighthAction;
        this.ninthAction = ninthAction;
        this.tenthAction = tenthAction;
        this.secondFlag = secondFlag;
        this.eleventhAction = eleventhAction;
        this.selection = selection;
        this.twelfthAction = twelfthAction;
        this.profile = profileEntity;
        this.thirdFlag = thirdFlag;
        this.fourthFlag = fourthFlag;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Bit 0 is set on changed before updateChangedFlags, while changed1 is passed as stored;
        // for example, a changed of 4 becomes 5 first.
        int updatedChanged = d_2.updateChangedFlags(this.changed | 1);
        int updatedChanged1 = d_2.updateChangedFlags(this.changed1);
        boolean thirdFlag = this.thirdFlag;
        boolean fourthFlag = this.fourthFlag;
        // The Composer goes between fourthFlag and the change words; the second invoke argument is
        // read as a Number and dropped.
        HomeScreenKt.RailContent(this.firstAction, this.secondAction, this.thirdAction, this.flag, this.fourthAction, this.fifthAction, this.sixthAction, this.seventhAction, this.eighthAction, this.ninthAction, this.tenthAction, this.secondFlag, this.eleventhAction, this.selection, this.twelfthAction, this.profile, thirdFlag, fourthFlag, (Composer) obj, updatedChanged, updatedChanged1);
        return Unit.INSTANCE;
    }
}
