/*
 * Holds a suspended loadPage call, with page, refreshing and loading fields. Resuming stores the
 * resumed value, sets the sign bit of stateBits and calls loadPage again with this object.
 */
package app.player2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation adapter for {@code PlayerViewModel.loadPage()}. */
public final class PagingContinuation extends ContinuationImpl {
    public final PlayerViewModel repository;

    public PlayerViewModel repositoryRef;

    public int page;

    public Object result;
    public int stateBits;

    public boolean refreshing;

    public boolean loading;

    public PagingContinuation(PlayerViewModel repository, ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        // The arguments 0, false and false are literals and do not come from the fields above.
        return this.repository.loadPage(0, false, false, this);
    }
}
