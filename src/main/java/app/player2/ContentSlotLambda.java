/*
 * Passes the label of the captured TrackOption to H1.Y_2.b with every other argument held at a
 * fixed value, unless a bit test and the composer object say to call P() instead.
 */
package app.player2;

public final class ContentSlotLambda implements C3.n_2 {

    public final int kind;
    public final TrackOption option;

    public ContentSlotLambda(TrackOption trackOption, int i) {
        this.kind = i;
        this.option = trackOption;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                M.q_2 composer = (M.q_2) obj;
                // The call is made when the low two bits of the second argument are not 2, or when
                // composer.C() returns false. Only when the bits equal 2 and C() is true is P()
                // called instead. For example, 6 (binary 110) has low bits 2, while 7 has 3 and
                // always draws.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.C()) {
                    H1.Y_2.b(option.label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.P();
                }
                break;
            default:
                M.q_2 composer2 = (M.q_2) obj;
                // Same test and same call as the kind 0 branch, so either kind gives the same
                // output.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.C()) {
                    H1.Y_2.b(option.label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131070);
                } else {
                    composer2.P();
                }
                break;
        }
        return o3.r_2.a;
    }
}
