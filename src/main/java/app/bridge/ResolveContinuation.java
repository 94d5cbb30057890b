/*
 * Carries the state of a suspended SyncController.resolve call: the scope state, the last result
 * and a step label.
 */
package app.bridge;

import app.async.Continuation;
import app.async.impl.ContinuationImpl;
import app.state.ScopedState;
import app.sync.SyncController;

public final class ResolveContinuation extends ContinuationImpl {
    public ScopedState state;
    public int label;
    public Object result;

    public ResolveContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Each resumption stores the outcome, sets the sign bit of label and calls resolve again
        // with this object.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object resolved = SyncController.resolve(null, this);
        return resolved;
    }
}
