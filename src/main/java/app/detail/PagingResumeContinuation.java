/*
 * Suspension record for LazyJvmKt.resume. Each resume saves the incoming value in result and sets
 * the sign bit of stateBits to mark a resumption. It then calls resume again with null and itself.
 * dataStore, loadIndex and pageIndex are not assigned in this class.
 */
package app.detail;

import app.focus.Callback;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PagingResumeContinuation extends ContinuationImpl {
    public Callback dataStore;
    public int loadIndex;
    public int pageIndex;
    public Object result;
    public int stateBits;

    public PagingResumeContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return LazyJvmKt.resume(null, this);
    }
}
