/*
 * Captures the sixteen inputs of EventCard.VideoContent and forwards them on invoke, with the
 * first argument cast to M.q_2 and two flag words. The inputs are the event, channel and option
 * lists, the current SportsChannel and SportsMatchDetails, an ExoPlayer, a URL, a resume position,
 * an index, three boolean switches and four handlers. Lists are passed by reference and nothing is
 * checked, so a null resumeMillis or url reaches VideoContent unchanged.
 */
package app.player.ui;

import androidx.media3.exoplayer.ExoPlayer;
import app.sync2.SportsChannel;
import app.sync2.SportsEvent;
import app.sync2.SportsMatchDetails;
import java.util.List;

public final class PlayerScreenFactory implements C3.n_2 {
    public final SportsEvent event;
    public final C3.k_2 onSeek;
    public final C3.k_2 onNext;
    public final C3.a_2 onBack;
    public final List channels;
    public final boolean live;
    public final List options;
    public final Long resumeMillis;
    public final boolean muted;
    public final SportsMatchDetails details;
    public final SportsChannel channel;
    public final ExoPlayer player;
    public final String url;
    public final boolean autoPlay;
    public final int index;
    public final C3.k_2 onChannelChange;

    public final int changedBits;
    public final int changedBits2;

    /**
     * Constructor order matches the VideoContent argument order, so the two must change together.
     */
    public PlayerScreenFactory(SportsEvent event, List channels, boolean live, List options, Long resumeMillis, C3.k_2 onSeek, boolean muted, SportsMatchDetails details, SportsChannel channel, ExoPlayer player, String url, boolean autoPlay, int index, C3.k_2 onChannelChange, C3.k_2 onNext, C3.a_2 onBack, int changedBits, int changedBits2) {
        this.event = event;
        this.channels = channels;
        this.live = live;
        this.options = options;
        this.resumeMillis = resumeMillis;
        this.onSeek = onSeek;
        this.muted = muted;
        this.details = details;
        this.channel = channel;
        this.player = player;
        this.url = url;
        this.autoPlay = autoPlay;
        this.index = index;
        this.onChannelChange = onChannelChange;
        this.onNext = onNext;
        this.onBack = onBack;
        this.changedBits = changedBits;
        this.changedBits2 = changedBits2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        M.q_2 composer = (M.q_2) obj;
        ((Integer) obj2).intValue();
        // changedBits gets its low bit set and changedBits2 does not, so 0 and 0 reach M.d_2.e0 as
        // 1 and 0.
        int changed = M.d_2.e0(this.changedBits | 1);
        int changed2 = M.d_2.e0(this.changedBits2);
        final SportsEvent event = this.event;
        final ExoPlayer exoPlayer = this.player;
        final C3.k_2 function1 = this.onNext;
        final C3.a_2 clickHandler = this.onBack;
        EventCard.VideoContent(event, this.channels, this.live, this.options, this.resumeMillis, this.onSeek, this.muted, this.details, this.channel, exoPlayer, this.url, this.autoPlay, this.index, this.onChannelChange, function1, clickHandler, composer, changed, changed2);
        return o3.r_2.a;
    }
}
