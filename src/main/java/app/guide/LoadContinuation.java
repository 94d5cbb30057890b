/*
 * Saved state of GuideViewModel.resolveStreamUrl across suspensions: the view model, channel,
 * program, two strings, a boolean and two longs, plus result and label.
 */
package app.guide;

import app.catalog.Channel;
import app.catalog.EpgProgram;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public GuideViewModel L$0;
    public Channel L$1;
    public EpgProgram L$2;
    public String L$3;
    public String L$4;
    public boolean Z$0;
    public long J$0;
    public long J$1;
    public Object result;
    public int label;
    public final GuideViewModel owner;

    public LoadContinuation(final GuideViewModel owner, final ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // With label's sign bit set, resolveStreamUrl resumes from these fields instead of the
        // null, null and false arguments.
        this.label |= Integer.MIN_VALUE;
        return GuideViewModel.resolveStreamUrl(this.owner, null, null, false, this);
    }
}
