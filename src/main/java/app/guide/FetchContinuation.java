/*
 * Saved state for AppUtils.scrollToIndex across suspensions: store, page, result and label.
 */
package app.guide;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public v.y_2 store;
    public int page;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting label's sign bit marks a resumption, so scrollToIndex takes its state from this
        // object, not from the null and 0 passed.
        this.label |= Integer.MIN_VALUE;
        return AppUtils.scrollToIndex(null, 0, this);
    }

    public FetchContinuation(final Continuation continuation) {
        super(continuation);
    }
}
