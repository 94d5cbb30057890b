/*
 * Continuation for PlayerViewModel.dispatch. Each resumption stores the incoming result, flags
 * state and re-enters dispatch with this same object.
 */
package app.player2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DispatchContinuation extends ContinuationImpl {
    public PlayerViewModel savedViewModel;
    public String firstText;
    public String secondText;
    public String thirdText;
    public PlayerViewModel pendingViewModel;
    public Object result;
    public int state;
    public final PlayerViewModel viewModel;

    /**
     * The completion is passed to ContinuationImpl, and the view model is kept for the re-entry
     * call.
     */
    public DispatchContinuation(PlayerViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // Set before re-entry so that dispatch sees the value the suspended step produced.
        this.result = result;
        // Marks the continuation as resumed.
        this.state |= Integer.MIN_VALUE;
        return PlayerViewModel.dispatch(this.viewModel, this);
    }
}
