/*
 * Holds a suspended loadStatus call, with list, key and view model fields. Resuming records the
 * resumed value, sets the sign bit of stateBits and calls the static PlayerViewModel.loadStatus
 * again.
 */
package app.player2;

import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation adapter for {@code PlayerViewModel.loadStatus()}. */
public final class TimedContinuation extends ContinuationImpl {
    public final PlayerViewModel repository;

    public Object result;
    public int stateBits;
    public List items;

    public String key;
    public PlayerViewModel repositoryRef;

    public TimedContinuation(PlayerViewModel repository, ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        // Both long arguments are 0 on every resume, whatever the fields above hold.
        return PlayerViewModel.loadStatus(this.repository, 0L, 0L, this);
    }
}
