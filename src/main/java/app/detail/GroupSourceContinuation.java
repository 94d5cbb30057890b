/*
 * Suspension record for CollectorStage.emit. On resume it stores the incoming value in input and
 * sets the sign bit of stateBits, which the called method can test to tell a resumption from a
 * first call. It then re-enters emit with null and itself.
 */
package app.detail;

import app.bridge.CollectorStage;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GroupSourceContinuation extends ContinuationImpl {
    public Object input;
    public final CollectorStage source;
    public int stateBits;

    public GroupSourceContinuation(CollectorStage source, Continuation continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return this.source.emit(null, this);
    }
}
