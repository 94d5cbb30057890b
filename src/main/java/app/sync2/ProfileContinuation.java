/*
 * Resume frame for the static GuideLoader.storeAndEmit, with a U4.v_2 snapshot field beside the
 * label and last result.
 */
package app.sync2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProfileContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public U4.v_2 snapshot;

    public ProfileContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flagging label with the sign bit marks this as a resumption of storeAndEmit.
        this.label |= Integer.MIN_VALUE;
        return GuideLoader.storeAndEmit(null, null, null, 0L, 0, null, this);
    }
}
