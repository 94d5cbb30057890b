/*
 * Saved state of GuideViewModel.loadChannelAt across suspensions: view model, GuideRow, page,
 * result and label.
 */
package app.guide;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InitContinuation extends ContinuationImpl {
    public GuideViewModel L$0;
    public GuideRow L$1;
    public int page;
    public Object result;
    public int label;
    public final GuideViewModel owner;

    public InitContinuation(final GuideViewModel owner, final ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit on label lets loadChannelAt tell this resumption from a fresh call; it is
        // re-entered with the owner and 0.
        this.label |= Integer.MIN_VALUE;
        return GuideViewModel.loadChannelAt(this.owner, 0, this);
    }
}
