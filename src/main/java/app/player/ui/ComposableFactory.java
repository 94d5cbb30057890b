/*
 * Renders the captured SportsEvent through EventCard on invoke: kind 0 calls timeRangeLabel, and
 * any other kind calls showHeaderBanner. The first invoke argument is cast to M.q_2, and the
 * second must be an Integer whose value is ignored.
 */
package app.player.ui;

import app.sync2.SportsEvent;

public final class ComposableFactory implements C3.n_2 {
    public final SportsEvent event;
    public final int kind;
    public final int changedBits;

    public ComposableFactory(SportsEvent event, int changedBits, int kind) {
        this.kind = kind;
        this.event = event;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final int kind = this.kind;
        M.q_2 composer = (M.q_2) obj;
        ((Integer) obj2).intValue();
        switch (kind) {
            case 0: {
                // changedBits is OR-ed with 1 before M.d_2.e0, so 0 becomes 1.
                int changed = M.d_2.e0(changedBits | 1);
                EventCard.timeRangeLabel(this.event, composer, changed);
                return o3.r_2.a;
            }
            default: {
                int changed = M.d_2.e0(changedBits | 1);
                EventCard.showHeaderBanner(this.event, composer, changed);
                return o3.r_2.a;
            }
        }
    }
}
