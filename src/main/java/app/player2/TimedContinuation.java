/*
 * Continuation for PlayerViewModel.runTimed. On resumption it saves the result, flags state and
 * calls runTimed again with itself.
 */
package app.player2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TimedContinuation extends ContinuationImpl {
    public long firstLong;
    public long secondLong;
    public Object result;
    public int state;
    public final PlayerViewModel viewModel;

    public TimedContinuation(PlayerViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Marks the continuation as resumed.
        this.state |= Integer.MIN_VALUE;
        // null and 0 are passed for the other two parameters whenever this continuation resumes.
        return PlayerViewModel.runTimed(this.viewModel, null, 0, this);
    }
}
