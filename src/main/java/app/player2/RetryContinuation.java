/*
 * Suspension state for LiveTvComponents.awaitNonBlankResult. On resume it saves the result, sets
 * the top bit of stateBits, and re-enters that function with a null first argument and itself.
 */
package app.player2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.recording.ui.LiveTvComponents;

public final class RetryContinuation extends ContinuationImpl {

    public Object result;
    public int stateBits;

    public RetryContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return LiveTvComponents.awaitNonBlankResult(null, this);
    }
}
