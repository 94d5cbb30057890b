/*
 * Captures the twelve inputs of EventCard.leagueSection: league and channel lists, the selected
 * league, event and artwork, a title, five C3.k_2 handlers and a d0.p_2 callback. On invoke it
 * forwards them in constructor order, along with the first argument cast to M.q_2 and two flag
 * words.
 */
package app.player.ui;

import app.sync2.SportsArtwork;
import app.sync2.SportsEvent;
import app.sync2.SportsLeague;
import java.util.List;

public final class PlayerContentFactory implements C3.n_2 {
    public final String title;
    public final SportsArtwork artwork;
    public final SportsEvent event;
    public final C3.k_2 onEventClick;
    public final C3.k_2 onAction;
    public final C3.k_2 onPlay;
    public final C3.k_2 onRecord;
    public final List leagues;
    public final SportsLeague league;
    public final List channels;
    public final d0.p_2 callback;
    public final C3.k_2 onSelect;

    public final int changedBits;
    public final int changedBits2;

    /**
     * Parameter order here matches the leagueSection call below, so adding or moving a parameter
     * means changing both together.
     */
    public PlayerContentFactory(List leagues, SportsLeague league, SportsEvent event, SportsArtwork artwork, List channels, C3.k_2 onEventClick, C3.k_2 onAction, C3.k_2 onPlay, C3.k_2 onRecord, String title, d0.p_2 callback, C3.k_2 onSelect, int changedBits, int changedBits2) {
        this.leagues = leagues;
        this.league = league;
        this.event = event;
        this.artwork = artwork;
        this.channels = channels;
        this.onEventClick = onEventClick;
        this.onAction = onAction;
        this.onPlay = onPlay;
        this.onRecord = onRecord;
        this.title = title;
        this.callback = callback;
        this.onSelect = onSelect;
        this.changedBits = changedBits;
        this.changedBits2 = changedBits2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        M.q_2 composer = (M.q_2) obj;
        ((Integer) obj2).intValue();
        // Only the first word gets its low bit set before M.d_2.e0: changedBits 2 and changedBits2
        // 2 are passed on as e0(3) and e0(2).
        int changed = M.d_2.e0(this.changedBits | 1);
        int changed2 = M.d_2.e0(this.changedBits2);
        final C3.k_2 function1 = this.onRecord;
        EventCard.leagueSection(this.leagues, this.league, this.event, this.artwork, this.channels, this.onEventClick, this.onAction, this.onPlay, function1, this.title, this.callback, this.onSelect, composer, changed, changed2);
        return o3.r_2.a;
    }
}
