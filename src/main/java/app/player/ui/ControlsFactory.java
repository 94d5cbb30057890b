/*
 * Passes the captured SportsLeague to EventCard.showAboutSection on invoke, with the first
 * argument cast to M.q_2 and recomputed flags. Both switch branches make the identical call, so
 * kind does not change what is rendered.
 */
package app.player.ui;

import app.sync2.SportsLeague;

public final class ControlsFactory implements C3.n_2 {
    public final SportsLeague league;
    public final int kind;
    public final int changedBits;

    public ControlsFactory(SportsLeague league, int changedBits, int kind) {
        this.kind = kind;
        this.league = league;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final int i = this.kind;
        M.q_2 composer = (M.q_2) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0: {
                // The low bit is set before M.d_2.e0, so changedBits 4 is passed on as 5.
                int changed = M.d_2.e0(changedBits | 1);
                EventCard.showAboutSection(this.league, composer, changed);
                return o3.r_2.a;
            }
            default: {
                int changed = M.d_2.e0(changedBits | 1);
                EventCard.showAboutSection(this.league, composer, changed);
                return o3.r_2.a;
            }
        }
    }
}
