/*
 * Carries the state of a suspended SyncController.refresh call across resumptions: the scope
 * state, the guide request, the holder, the last result and the step label.
 */
package app.bridge;

import app.async.Continuation;
import app.async.impl.ContinuationImpl;
import app.player.TvGuideRequest;
import app.state.ScopedState;
import app.state.StateFlowHolder;
import app.sync.SyncController;

public final class RefreshContinuation extends ContinuationImpl {
    public ScopedState state;
    public TvGuideRequest request;
    public StateFlowHolder holder;
    public Object result;
    public int label;

    public RefreshContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Each resumption stores the outcome, sets the sign bit of label and calls refresh again
        // with this object and nulls for its other arguments.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object refreshed = SyncController.refresh(null, null, null, this);
        return refreshed;
    }
}
