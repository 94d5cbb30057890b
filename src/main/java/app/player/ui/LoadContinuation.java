/*
 * Carries state between calls into PlaylistViewModel.loadSchedule: invokeSuspend saves the
 * incoming result, sets the sign bit of labelBits and calls loadSchedule again with itself.
 */
package app.player.ui;

import java.util.List;

public final class LoadContinuation extends u3.c_2 {
    public Object result;

    public int labelBits;
    public final PlaylistViewModel host;

    public PlaylistViewModel owner;
    public List items;

    public LoadContinuation(PlaylistViewModel host, u3.c_2 continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // OR-ing with Integer.MIN_VALUE keeps the low bits, so 1 becomes -2147483647.
        this.labelBits |= Integer.MIN_VALUE;
        return PlaylistViewModel.loadSchedule(this.host, this);
    }
}
