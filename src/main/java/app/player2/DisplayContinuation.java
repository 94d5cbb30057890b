/*
 * Holds a suspended awaitSurface call. On resume it records the resumed value, sets the sign bit
 * of stateBits and calls awaitSurface again with null and this object.
 */
package app.player2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation adapter for {@code PlayerViewModel.awaitSurface()}. */
public final class DisplayContinuation extends ContinuationImpl {
    public final PlayerViewModel repository;

    public Object result;
    public int stateBits;

    public DisplayContinuation(PlayerViewModel repository, ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        // null is passed as the first argument on every resume.
        return this.repository.awaitSurface(null, this);
    }
}
