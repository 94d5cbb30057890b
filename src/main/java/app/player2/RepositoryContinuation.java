/*
 * Holds a suspended startPlayback call. Resuming records the resumed value, sets the sign bit of
 * stateBits and calls the static PlayerViewModel.startPlayback again.
 */
package app.player2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation adapter for {@code PlayerViewModel.startPlayback()}. */
public final class RepositoryContinuation extends ContinuationImpl {
    public final PlayerViewModel repository;

    public PlayerViewModel repositoryRef;

    public Object result;
    public int stateBits;

    public RepositoryContinuation(PlayerViewModel repository, ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        // It is a static call, so the stored view model is passed explicitly along with this
        // object.
        return PlayerViewModel.startPlayback(this.repository, this);
    }
}
