/*
 * Holds a suspended fetchPage call. The Episode, list, key and view model fields are never written
 * in this class. On resume it stores the resumed value and calls fetchPage(0, this) again.
 */
package app.player2;

import app.catalog.Episode;
import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation adapter for {@code PlayerViewModel.fetchPage()}. */
public final class ListLoadContinuation extends ContinuationImpl {
    public final PlayerViewModel repository;

    public Object result;
    public int stateBits;
    public Episode firstState;

    public Episode secondState;
    public int stateBits2;

    public List items;

    public PlayerViewModel pagingRepository;
    public PlayerViewModel repositoryRef;
    public String key;

    public ListLoadContinuation(PlayerViewModel repository, ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is set on stateBits2, and stateBits is not touched here.
        this.stateBits2 |= Integer.MIN_VALUE;
        return this.repository.fetchPage(0, this);
    }
}
