/*
 * Holds the suspended state of RowCollector.emit: the collector, view model, a RowCollector
 * reference, the last result and label. On resumption it saves the result, sets the top bit of
 * label and re-enters outer.emit with a null value and itself.
 */
package app.playlist;

import app.home2.RowCollector;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class StateContinuation extends ContinuationImpl {
    public FlowCollector collector;
    public LiveTvViewModel source;
    public RowCollector state;
    public Object result;
    public int label;
    public final RowCollector outer;

    public StateContinuation(RowCollector outer, Continuation completion) {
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
