/*
 * Pairs a fixed list of values with a volatile int cursor that starts at 0.
 */
package app.sync2;

import java.util.List;

public final class ChannelGroupState {
    public volatile int cursor;
    public final List values;

    public ChannelGroupState(List values) {
        this.values = values;
    }
}
