/*
 * Saved state of GuideViewModel.fetchNowPlayingTitle across suspensions: a channel, the view
 * model, result and label.
 */
package app.guide;

import app.catalog.Channel;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessingContinuation extends ContinuationImpl {
    public Channel L$0;
    public GuideViewModel L$1;
    public Object result;
    public int label;
    public final GuideViewModel owner;

    public ProcessingContinuation(final GuideViewModel owner, final ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit on label makes fetchNowPlayingTitle resume from this object, not from the
        // null channel passed.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchNowPlayingTitle(null, this);
    }
}
