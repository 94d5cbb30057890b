/*
 * Suspension record for FlowMapper.process. Each resume saves the incoming value in result, sets
 * the sign bit of stateBits to mark a resumption, and re-enters process on source with null and
 * itself.
 */
package app.detail;

import app.player2.FlowMapper;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SourceResumeContinuation extends ContinuationImpl {
    public Object result;
    public final FlowMapper source;
    public int stateBits;

    public SourceResumeContinuation(FlowMapper source, Continuation continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return this.source.process(null, this);
    }
}
