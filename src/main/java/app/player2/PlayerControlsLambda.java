/*
 * Calls PlayerComposablesKt.SettingsList with values captured when the object was built: the
 * title, seven boolean flags, ten C3.a_2 actions and two int masks. The constructor only stores
 * the values. invoke forwards them in the same order, together with the M.q_2 from its first
 * argument, so the same settings list can be produced again from identical inputs.
 */
package app.player2;

public final class PlayerControlsLambda implements C3.n_2 {
    public final String title;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final C3.a_2 firstAction;
    public final boolean fourthFlag;
    public final C3.a_2 secondAction;
    public final boolean fifthFlag;
    public final boolean sixthFlag;
    public final C3.a_2 thirdAction;
    public final C3.a_2 fourthAction;
    public final C3.a_2 fifthAction;
    public final C3.a_2 sixthAction;
    public final C3.a_2 seventhAction;
    public final C3.a_2 eighthAction;
    public final boolean seventhFlag;
    public final C3.a_2 ninthAction;
    public final C3.a_2 tenthAction;
    public final int changed;
    public final int changedExtra;

    /**
     * Parameters interleave flags and actions in the exact order SettingsList takes them. Several
     * neighbours share a type, so moving one still compiles but shifts its meaning.
     */
    public PlayerControlsLambda(String title, boolean firstFlag, boolean secondFlag, boolean thirdFlag, C3.a_2 firstAction, boolean fourthFlag, C3.a_2 secondAction, boolean fifthFlag, boolean sixthFlag, C3.a_2 thirdAction, C3.a_2 fourthAction, C3.a_2 fifthAction, C3.a_2 sixthAction, C3.a_2 seventhAction, C3.a_2 eighthAction, boolean seventhFlag, C3.a_2 ninthAction, C3.a_2 tenthAction, int changed, int changedExtra) {
        this.title = title;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.firstAction = firstAction;
        this.fourthFlag = fourthFlag;
        this.secondAction = secondAction;
        this.fifthFlag = fifthFlag;
        this.sixthFlag = sixthFlag;
        this.thirdAction = thirdAction;
        this.fourthAction = fourthAction;
        this.fifthAction = fifthAction;
        this.sixthAction = sixthAction;
        this.seventhAction = seventhAction;
        this.eighthAction = eighthAction;
        this.seventhFlag = seventhFlag;
        this.ninthAction = ninthAction;
        this.tenthAction = tenthAction;
        this.changed = changed;
        this.changedExtra = changedExtra;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // On the next line the second argument is cast to Number only for the check; the cast
        // throws if it is not a Number, and its int value is unused.
        M.q_2 composer = (M.q_2) obj;
        ((Number) obj2).intValue();
        // Only changed has its lowest bit forced on; changedExtra reaches e0 as stored. So for
        // changed 0 e0 receives 1, while for changedExtra 0 it receives 0.
        int iUpdateChangedFlags = M.d_2.e0(changed | 1);
        int iUpdateChangedFlags2 = M.d_2.e0(changedExtra);
        PlayerComposablesKt.SettingsList(title, firstFlag, secondFlag, thirdFlag, firstAction, fourthFlag, secondAction, fifthFlag, sixthFlag, thirdAction, fourthAction, fifthAction, sixthAction, seventhAction, eighthAction, seventhFlag, ninthAction, tenthAction, composer, iUpdateChangedFlags, iUpdateChangedFlags2);
        return o3.r_2.a;
    }
}
