/*
 * Forwards a title and the long millis to EventCard.LabelChip on invoke, with the first argument
 * cast to M.q_2 and changedBits with its low bit set.
 */
package app.player.ui;

public final class TitleFactory implements C3.n_2 {
    public final long millis;
    public final String title;

    public final int changedBits;

    /**
     * The constructor takes changedBits before millis, unlike the field order.
     */
    public TitleFactory(String title, int changedBits, long millis) {
        this.title = title;
        this.millis = millis;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        M.q_2 composer = (M.q_2) obj;
        ((Integer) obj2).intValue();
        int changed = M.d_2.e0(this.changedBits | 1);
        EventCard.LabelChip(this.title, this.millis, composer, changed);
        return o3.r_2.a;
    }
}
