/*
 * Calls PlayerComposablesKt.stampLastAccess with the two captured holders each time it is invoked,
 * then returns o3.r_2.a.
 */
package app.player2;

public final class StateUpdateThunk implements C3.a_2 {

    public final int kind;
    public final M.g0_2 longState;
    public final M.b0_2 mutableState;

    public StateUpdateThunk(M.g0_2 longState, M.b0_2 mutableState, int i) {
        this.kind = i;
        this.longState = longState;
        this.mutableState = mutableState;
    }

    @Override
    public final Object invoke() {
        // Both kind branches make the same call, so the kind stored at construction does not
        // change the effect.
        switch (kind) {
            case 0:
                PlayerComposablesKt.stampLastAccess(longState, mutableState);
                break;
            default:
                PlayerComposablesKt.stampLastAccess(longState, mutableState);
                break;
        }
        return o3.r_2.a;
    }
}
