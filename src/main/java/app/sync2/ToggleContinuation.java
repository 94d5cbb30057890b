/*
 * Saved state of CollectorStage.emit, which re-enters that method on resume.
 */
package app.sync2;

import app.bridge.CollectorStage;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ToggleContinuation extends ContinuationImpl {
    public final CollectorStage owner;
    public Object result;
    public int label;

    public ToggleContinuation(CollectorStage collectorStage, Continuation continuation) {
        super(continuation);
        this.owner = collectorStage;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resumption; the null value is a placeholder, as the state
        // lives in this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
