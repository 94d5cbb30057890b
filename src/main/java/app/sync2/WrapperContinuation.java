/*
 * Saved state of FlowMapper.process, which re-enters that method on resume.
 */
package app.sync2;

import app.player2.FlowMapper;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WrapperContinuation extends ContinuationImpl {
    public final FlowMapper owner;
    public Object result;
    public int label;

    public WrapperContinuation(FlowMapper flowMapper, Continuation continuation) {
        super(continuation);
        this.owner = flowMapper;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resumption; the null argument is a placeholder, as the
        // state lives in this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
