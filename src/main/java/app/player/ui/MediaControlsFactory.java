/*
 * Captures the nine inputs of EventCard.channelSection: title, selection flag, channel list, three
 * C3.k_2 handlers, subtitle and two d0.p_2 values. On invoke it forwards them in that call's
 * order, together with the first argument cast to M.q_2 and a flags value derived from
 * changedBits.
 */
package app.player.ui;

import java.util.List;

public final class MediaControlsFactory implements C3.n_2 {
    public final String subtitle;
    public final d0.p_2 onOpen;
    public final C3.k_2 onMore;
    public final d0.p_2 onDismiss;
    public final String title;
    public final boolean selected;
    public final List channels;
    public final C3.k_2 onChannelClick;
    public final C3.k_2 onChannelLongClick;

    public final int changedBits;

    public MediaControlsFactory(String title, boolean selected, List channels, C3.k_2 onChannelClick, C3.k_2 onChannelLongClick, String subtitle, d0.p_2 onOpen, C3.k_2 onMore, d0.p_2 onDismiss, int changedBits) {
        this.title = title;
        this.selected = selected;
        this.channels = channels;
        this.onChannelClick = onChannelClick;
        this.onChannelLongClick = onChannelLongClick;
        this.subtitle = subtitle;
        this.onOpen = onOpen;
        this.onMore = onMore;
        this.onDismiss = onDismiss;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        M.q_2 composer = (M.q_2) obj;
        ((Integer) obj2).getClass();
        // The low bit is always set first, so changedBits 8 reaches M.d_2.e0 as 9.
        int changed = M.d_2.e0(this.changedBits | 1);
        final C3.k_2 function1 = this.onMore;
        final d0.p_2 callback = this.onDismiss;
        EventCard.channelSection(this.title, this.selected, this.channels, this.onChannelClick, this.onChannelLongClick, this.subtitle, this.onOpen, function1, callback, composer, changed);
        return o3.r_2.a;
    }
}
