/*
 * Suspension state for the view model's fetchState. On resume it stores the result, sets the sign
 * bit of stateBits, and calls fetchState again with a null first argument and itself as the
 * continuation.
 */
package app.player2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {

    public final PlayerViewModel engine;
    public PlayerViewModel owner;
    public Object result;
    public int stateBits;

    public LoadContinuation(PlayerViewModel viewModel, ContinuationImpl continuation) {
        super(continuation);
        this.engine = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return engine.fetchState(null, this);
    }
}
