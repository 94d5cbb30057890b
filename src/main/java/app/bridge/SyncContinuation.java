/*
 * Carries the state of a suspended SyncController.sync call across resumptions: the scope state,
 * the playlist request, the last result and the step label.
 */
package app.bridge;

import app.async.Continuation;
import app.async.impl.ContinuationImpl;
import app.player.PlaylistRequest;
import app.state.ScopedState;
import app.sync.SyncController;

public final class SyncContinuation extends ContinuationImpl {
    public ScopedState state;
    public PlaylistRequest request;
    public Object result;
    public int label;

    public SyncContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Each resumption stores the outcome, sets the sign bit of label and calls sync again with
        // this object and null for every other argument.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object synced = SyncController.sync(null, null, null, null, this);
        return synced;
    }
}
