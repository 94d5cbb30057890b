/*
 * Keeps what GroupedFlowCollector.emit needs across a suspension: the collector, view model, last
 * result and label. When resumed, it records the result, sets the top bit of label without
 * touching the lower bits, and passes itself back into outer.emit with a null value.
 */
package app.playlist;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class ScopeContinuation extends ContinuationImpl {
    public FlowCollector collector;
    public LiveTvViewModel source;
    public Object result;
    public int label;
    public final GroupedFlowCollector outer;

    public ScopeContinuation(GroupedFlowCollector outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object r) {
        this.result = r;
        this.label |= Integer.MIN_VALUE;
        return this.outer.emit(null, this);
    }
}
