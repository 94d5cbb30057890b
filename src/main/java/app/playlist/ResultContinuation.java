/*
 * Holds the suspended state of GroupedFlowCollector.emit: its collector, view model, last result
 * and label. On resumption it stores the result, sets the top bit of label while keeping the lower
 * bits, and calls outer.emit again with a null value and itself.
 */
package app.playlist;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class ResultContinuation extends ContinuationImpl {
    public FlowCollector collector;
    public LiveTvViewModel source;
    public Object result;
    public int label;
    public final GroupedFlowCollector outer;

    public ResultContinuation(GroupedFlowCollector outer, Continuation completion) {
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
