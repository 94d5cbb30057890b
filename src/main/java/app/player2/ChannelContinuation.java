/*
 * Continuation object for PlayerViewModel.loadChannel. On resumption it records the result, flags
 * its state and calls loadChannel again with itself, so the suspended call picks up where it
 * stopped.
 */
package app.player2;

import app.catalog.Channel;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChannelContinuation extends ContinuationImpl {
    public PlayerViewModel savedViewModel;
    public Channel channel;
    public String text;
    public PlayerViewModel pendingViewModel;
    public long savedLong;
    public Object result;
    public int state;
    public final PlayerViewModel viewModelRef;

    public ChannelContinuation(PlayerViewModel viewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModelRef = viewModel;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // Stored first so that loadChannel can read it when it is re-entered.
        this.result = result;
        // Marks the continuation as resumed.
        this.state |= Integer.MIN_VALUE;
        return PlayerViewModel.loadChannel(this.viewModelRef, this);
    }
}
