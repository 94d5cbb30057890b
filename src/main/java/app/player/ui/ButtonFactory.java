/*
 * Captures a SportsEvent, three click handlers and a d0.p_2 callback, and on invoke forwards them
 * to one of two EventCard functions chosen by kind: 0 selects SportsCard, and every other value
 * selects EventCardContent. Both get the same arguments in the same order, plus the first invoke
 * argument cast to M.q_2 and a recomputed flags value.
 */
package app.player.ui;

import app.sync2.SportsEvent;

public final class ButtonFactory implements C3.n_2 {

    public final C3.a_2 onSecondaryClick;
    public final C3.a_2 onTertiaryClick;
    public final C3.a_2 onPrimaryClick;
    public final SportsEvent event;
    public final d0.p_2 callback;
    public final int changedBits;
    public final int kind;

    public ButtonFactory(SportsEvent event, C3.a_2 onPrimaryClick, C3.a_2 onSecondaryClick, C3.a_2 onTertiaryClick, d0.p_2 callback, int changedBits, int kind) {
        this.event = event;
        this.onPrimaryClick = onPrimaryClick;
        this.onSecondaryClick = onSecondaryClick;
        this.onTertiaryClick = onTertiaryClick;
        this.callback = callback;
        this.changedBits = changedBits;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                M.q_2 composer = (M.q_2) obj;
                ((Integer) obj2).intValue();
                // The low bit is set first, so changedBits 6 reaches M.d_2.e0 as 7.
                int changed = M.d_2.e0(changedBits | 1);
                C3.a_2 clickHandler = this.onTertiaryClick;
                EventCard.SportsCard(this.event, this.onPrimaryClick, this.onSecondaryClick, clickHandler, this.callback, composer, changed);
                return o3.r_2.a;
            }
            default: {
                M.q_2 composer2 = (M.q_2) obj;
                ((Integer) obj2).intValue();
                int changed2 = M.d_2.e0(changedBits | 1);
                C3.a_2 clickHandler2 = this.onTertiaryClick;
                EventCard.EventCardContent(this.event, this.onPrimaryClick, this.onSecondaryClick, clickHandler2, this.callback, composer2, changed2);
                return o3.r_2.a;
            }
        }
    }
}
