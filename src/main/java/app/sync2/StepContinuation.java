/*
 * Saved state of FilteringCollector.collect, which re-enters that method on resume.
 */
package app.sync2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepContinuation extends ContinuationImpl {
    public final FilteringCollector owner;
    public Object result;
    public int label;

    public StepContinuation(FilteringCollector filteringCollector, Continuation continuation) {
        super(continuation);
        this.owner = filteringCollector;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resumption and the null argument is a placeholder; the state is in
        // this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
