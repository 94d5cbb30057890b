/*
 * Resume frame for FlowMapper.process, set up the same way as GroupContinuation with the mapper,
 * label and last result.
 */
package app.sync2;

import app.player2.FlowMapper;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GroupCountContinuation extends ContinuationImpl {
    public int label;
    public final FlowMapper mapper;
    public Object result;

    public GroupCountContinuation(FlowMapper flowMapper, Continuation continuation) {
        super(continuation);

        this.mapper = flowMapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label marks a resumption of this frame for process, which the next line
        // re-enters.
        this.label |= Integer.MIN_VALUE;
        return this.mapper.process(null, this);
    }
}
