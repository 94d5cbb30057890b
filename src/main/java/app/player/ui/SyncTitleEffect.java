/*
 * Copies an event id from the SportsUiState in state into title. The searchingFor event wins and
 * actionsFor is the fallback; when neither yields an id nothing is written, so title keeps its
 * earlier value.
 */
package app.player.ui;

import app.sync2.SportsEvent;

public final class SyncTitleEffect extends u3.i_2 implements C3.n_2 {
    public final M.b0_2 state;
    public final M.b0_2 title;

    public SyncTitleEffect(M.b0_2 state, M.b0_2 title, s3.d_2 continuation) {
        super(2, continuation);
        this.state = state;
        this.title = title;
    }

    @Override
    public final s3.d_2 create(final Object o, final s3.d_2 continuation) {
        return new SyncTitleEffect(this.state, this.title, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((SyncTitleEffect) this.create((S4.y_2) o, (s3.d_2) o2)).invokeSuspend(o3.r_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        a4.h_2.R(o);
        SportsEvent searchingFor = ((SportsUiState) this.state.getValue()).searchingFor;
        String id;
        // If searchingFor is set but its id is null, actionsFor is not consulted and title is left
        // as it is.
        if (searchingFor != null) {
            id = searchingFor.id;
        } else {
            // With searchingFor null and actionsFor holding id e, title becomes e.
            SportsEvent actionsFor = ((SportsUiState) this.state.getValue()).actionsFor;
            if (actionsFor != null) {
                id = actionsFor.id;
            } else {
                id = null;
            }
        }
        if (id != null) {
            this.title.setValue(id);
        }
        return o3.r_2.a;
    }
}
