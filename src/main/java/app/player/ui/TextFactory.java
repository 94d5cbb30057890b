/*
 * Renders one of two labelled pieces on invoke, chosen by kind. Kind 0 sends first and second as
 * Strings, with width, to EventCard.LabelWithSubtitle. Any other kind sends them as a
 * TvGuideUiState and a p.t0_2 to EpgScreenKt.TimeRuler.
 */
package app.player.ui;

import app.guide.EpgScreenKt;
import app.guide.TvGuideUiState;

public final class TextFactory implements C3.n_2 {
    public final float width;
    /**
     * first and second are held as Object and cast only in invoke, so values that do not match the
     * kind throw ClassCastException there, not in the constructor.
     */
    public final Object first;
    public final int changedBits;
    public final Object second;

    public final int kind;

    public TextFactory(Object first, Object second, float width, int changedBits, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.width = width;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final int i = this.kind;
        M.q_2 composer = (M.q_2) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0: {
                final int changed = M.d_2.e0(this.changedBits | 1);
                EventCard.LabelWithSubtitle((String) this.first, (String) this.second, this.width, composer, changed);
                return o3.r_2.a;
            }
            default: {
                final int changed = M.d_2.e0(this.changedBits | 1);
                EpgScreenKt.TimeRuler((TvGuideUiState) this.first, (p.t0_2) this.second, this.width, composer, changed);
                return o3.r_2.a;
            }
        }
    }
}
