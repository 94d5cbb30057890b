/*
 * Saved state of GuideViewModel.fetchGuide across suspensions: view model, a GuideGroupRow, an
 * Object, two longs, a boolean and an int, plus result and label.
 */
package app.guide;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TimeoutContinuation extends ContinuationImpl {
    public GuideViewModel L$0;
    public GuideGroupRow L$1;
    public Object L$2;
    public long J$0;
    public long J$1;
    public boolean Z$0;
    public int I$0;
    public Object result;
    public int label;
    public final GuideViewModel owner;

    public TimeoutContinuation(final GuideViewModel owner, final Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // With label's sign bit set, fetchGuide resumes from these fields rather than from the 0L,
        // null and false passed.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchGuide(0L, null, false, this);
    }
}
