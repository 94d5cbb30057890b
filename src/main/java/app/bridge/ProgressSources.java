/*
 * Turns an index and a ProgressContext into a long value in one of two ways chosen by kind. It
 * also holds shared instances of itself and of ChannelDao_Impl. The static block builds all six
 * once, when the class is first used.
 */
package app.bridge;

import android.support.v4.media.session.b_2;

import app.media.source.MediaItemHolder;
import app.player.RouteArgs;

public final class ProgressSources implements ProgressSource {
    public static final ProgressSources zeroSource;
    public static final ProgressSources oneSource;
    public static final ChannelDao_Impl labelCodec;
    public static final ChannelDao_Impl timelineCodec;
    public static final ChannelDao_Impl formatCodec;
    public static final ChannelDao_Impl trackCodec;
    public final int kind;

    static {
        zeroSource = new ProgressSources(0);
        oneSource = new ProgressSources(1);
        labelCodec = new ChannelDao_Impl(0);
        timelineCodec = new ChannelDao_Impl(1);
        formatCodec = new ChannelDao_Impl(2);
        trackCodec = new ChannelDao_Impl(3);
    }

    public ProgressSources(int i) {
        this.kind = i;
    }

    @Override
    public final long resolve(int i, ProgressContext context) {
        // Kind 0 derives the value from the item's content text, and every other kind asks the
        // item for rangeAt(i). Both branches cast context.item to MediaItemHolder, so any other
        // item type throws ClassCastException.
        switch (this.kind) {
            case 0:
                String id = ((MediaItemHolder) context.item).input.content.text;
                return b_2.E(RouteArgs.startOf(i, id), RouteArgs.endOf(i, id));
            default:
                return ((MediaItemHolder) context.item).rangeAt(i);
        }
    }
}
