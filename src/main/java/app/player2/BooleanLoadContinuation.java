/*
 * Holds a suspended checkReady call. On resume, invokeSuspend stores the resumed value, flags the
 * resume in stateBits and calls checkReady again with this same object.
 */
package app.player2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation adapter for {@code PlayerViewModel.checkReady()}. */
public final class BooleanLoadContinuation extends ContinuationImpl {
    public final PlayerViewModel repository;

    public PlayerViewModel repositoryRef;

    public Object result;
    public int stateBits;

    public boolean loading;

    public BooleanLoadContinuation(PlayerViewModel repository, ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit and leaves the other bits of
        // stateBits as they were.
        this.stateBits |= Integer.MIN_VALUE;
        return this.repository.checkReady(false, this);
    }
}
